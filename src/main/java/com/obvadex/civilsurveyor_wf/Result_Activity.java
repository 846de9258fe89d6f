/*
 * Shows how far the current position lies from a computed target point, and lets the user store
 * that position as a named point. onCreate restores two text fields from shared preferences, opens
 * the database and calls ShowAnswer. The input buttons start Input_Activity, and an OK result from
 * it runs ShowAnswer again. ShowAnswer picks the target from the static center, radius or line
 * fields by the intent's keyword, gets deviations from calc.ErrorDistance and fills the labels.
 * The record button confirms through a dialog before it inserts or updates a coordinates row, and
 * pause and stop write both text fields back to preferences.
 */
package com.obvadex.civilsurveyor_wf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Result_Activity extends AppCompatActivity {

	/**
	 * Request codes that onActivityResult uses to tell which started activity is returning.
	 */
	private static final int SUBACTIVITY =1 ;
	private static final int INPUTACTIVITY =2 ;
    private String CRLF = System.getProperty("line.separator");

    /**
     * Static, so it is shared by every instance and keeps its value after the activity ends. It is
     * passed to ErrorDistance as the target point.
     */
    public static double[] calc_pt={0.0,0.0,0.0};
	private static double[] dbl_xyz={0.0,0.0,0.0};//N,E,H　of TP/DVH	
	private static double[] ts_pt={0.0,0.0,0.0};//N,E,H　of TP/DVH から。
	private static double[] now_pt={0.0,0.0,0.0};//now position
	/**
	 * This class never assigns center_pt, dbl_R, line_bp or line_ep; ShowAnswer only reads them to
	 * build the target.
	 */
	public static double[] center_pt={0.0,0.0,0.0};
	public static double dbl_R=0.0;
	public static double[] line_bp={0.0,0.0,0.0};
	public static double[] line_ep={0.0,0.0,0.0};
	
    private String[] ptclm = {"ptname"};

	private SharedPreferences p_sp;
	private AutoCompleteTextView actextview;

	/**
	 * Static handle that onCreate opens, that SetNewRow and the calc checks use, and that
	 * onDestroy closes.
	 */
	static SQLiteDatabase db;
	private EditText editText;
	private String str_fnct;
	private String str;
	private String keyword="";
	private Button btn;
	/**
	 * Row id to overwrite on save; it is set to null after every update, so a later save inserts
	 * unless a new lookup sets it again.
	 */
	private Long editid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		// Every preference read and write in this class goes through this object, so it must be
		// non-null before readValues runs.
		p_sp = MainActivity.sp;
		readValues();
		DBHelper helper = new DBHelper(getApplicationContext());
		db = helper.getWritableDatabase();

		try {
			
			// If the calculation throws, only a toast appears and the result labels keep their
			// layout text.
			ShowAnswer();//結果の表示


		}catch(Exception e) {
			ToastShow(getString(R.string.msg_cannot_calc), Toast.LENGTH_SHORT);
		}
		//btn_ok
		btn = (Button) findViewById(R.id.btn_ok);		
		// btn_ok and btn_input do the same thing; any exception from getDVH_input is dropped
		// without a message.
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				try {					
					getDVH_input();
					
				}catch(Exception e) {					
				}				
			}
		});
		//btn_input
		btn = (Button)findViewById(R.id.btn_input);
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				try {					
					getDVH_input();
					
				}catch(Exception e) {					
				}				
			}
		});
		 
		// 記録btn
		btn = (Button)findViewById(R.id.btn_rec);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					
					editText = (EditText) findViewById(R.id.aCmpTV_newname);
					String strname = editText.getText().toString();
					// Locale.US keeps '.' as the decimal separator on any device, so 12.3 is
					// stored as "12.3000".
					DecimalFormat df = new DecimalFormat("#####0.0000", DecimalFormatSymbols.getInstance(Locale.US));
					String X = df.format(now_pt[0]);
					String Y = df.format(now_pt[1]);
					String Z = df.format(now_pt[2]);
					// SetNewRow only opens a confirmation dialog; the database write happens when
					// the user confirms.
					SetNewRow(strname,X,Y,Z);
					
				}catch(Exception e) {
					ToastShow(e.toString(), Toast.LENGTH_LONG);
				}
			}
		});
		// return
		btn = (Button)findViewById(R.id.btn_return);
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				finish();
			}		
		});
		
	}

	//再呼び出し
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			//RS232C device data
			if (requestCode == SUBACTIVITY) {
				if (resultCode == RESULT_OK) {
					try {
						ShowAnswer();
						
					}catch(Exception e) {
						ToastShow(getString(R.string.msg_cannot_calc), Toast.LENGTH_SHORT);
					}
				}
			}else {
				try {
					//入力装置から
					if (requestCode == INPUTACTIVITY) {
						if (resultCode == RESULT_OK) {
							ShowAnswer();							
						}
					}
					
				}catch(Exception e) {
					ToastShow(getString(R.string.msg_cannot_calc), Toast.LENGTH_SHORT);
				}
			}
			
	}

    //RS232C
	private void getDVH() throws Exception {
		
	    // Launches the serial-device screen only when CheckTPBPName returns a count above zero.
	    int int_count=calc.CheckTPBPName(this,db,p_sp,getString(R.string.message),
	    							   getString(R.string.topo_pt_not_found));
	    if (int_count >0) {	    	  
	    	Intent intent1 = new Intent(this,iRS232C_Activity.class);
	        str_fnct="getDVH";
	        intent1.putExtra("keyword", keyword);
	    	startActivityForResult(intent1, SUBACTIVITY);
	    }
	}
    //HANDINPUT
	private void getDVH_input() throws Exception {

	    int int_count=calc.CheckTPBPName(this,db,p_sp,getString(R.string.message),
	    							   getString(R.string.topo_pt_not_found));
	    // The keyword is passed on so the input screen gets the same calculation mode; its OK
	    // result comes back as INPUTACTIVITY.
	    if (int_count >0) {	    	  
	    	Intent intent1 = new Intent(this,Input_Activity.class);
	        str_fnct="getDVHinput";
	        intent1.putExtra("keyword", keyword);
	    	startActivityForResult(intent1,INPUTACTIVITY);
	    }
	}

	/**
	 * Takes elements 0 to 2 of the GetNowPosition_byDVH array as ts_pt and elements 6 to 8 as
	 * now_pt, so that array needs at least nine entries.
	 */
	private void ShowAnswer() throws Exception {

    	//Now_posi 	現在値
		dbl_xyz = calc.GetNowPosition_byDVH(db,p_sp);
    	
    	//TSの値
    	ts_pt = new double[] {dbl_xyz[0],dbl_xyz[1],dbl_xyz[2]};
	    // DVHから受け取る
		now_pt = new double[] {dbl_xyz[6],dbl_xyz[7],dbl_xyz[8]};

		keyword = getIntent().getStringExtra("keyword");
		// This throws NullPointerException if the intent has no "keyword" extra; onCreate and
		// onActivityResult show a toast and leave the screen unfilled. Any other keyword leaves
		// calc_pt holding the value from the previous run.
		if (keyword.equals("ArcLine")) {
			// ArcLine and CircleLine both project now_pt onto the circle from center_pt and dbl_R,
			// and LineLine uses the line from line_bp to line_ep. The result is copied into the
			// existing calc_pt array, not swapped for a new one.
			double[] rtn_pnt=calc.GetCircleVPnt(center_pt,now_pt,dbl_R);
			calc_pt[0]=rtn_pnt[0];
			calc_pt[1]=rtn_pnt[1];
			calc_pt[2]=rtn_pnt[2];
		}else if (keyword.equals("LineLine")){
			double[] rtn_pnt=calc.GetVerticalPoint(now_pt,line_bp,line_ep);
			calc_pt[0]=rtn_pnt[0];
			calc_pt[1]=rtn_pnt[1];
			calc_pt[2]=rtn_pnt[2];			
		}else if (keyword.equals("CircleLine")) {
			double[] rtn_pnt=calc.GetCircleVPnt(center_pt,now_pt,dbl_R);
			calc_pt[0]=rtn_pnt[0];
			calc_pt[1]=rtn_pnt[1];
			calc_pt[2]=rtn_pnt[2];
		}

    	//Deviation Aswer FBLREWS
	    double[] devanswer = calc.ErrorDistance (ts_pt,calc_pt,now_pt);

	 	// Three decimals with the device locale's symbols, so 0.0126 is shown as "0.013".
	 	DecimalFormat df = new DecimalFormat("####0.000");
//1
    	TextView txv_FBname = findViewById(R.id.tv_dir_FBttl);
	    TextView txv_FBans = findViewById(R.id.tv_dir_FBdist);
	    // Rounds to whole thousandths before choosing a label. 0.0004 gives round(0.4)=0 and shows
	    // the "just" text. -0.0006 gives -1 and shows the back label with 0.001. Math.round(-0.5)
	    // is 0, so -0.0005 also counts as just.
	    if ( Math.round(devanswer[0] * 1000) == 0 ) {//FB dir
	    	txv_FBname.setText(getString(R.string.result_JustFB));
	    	txv_FBans.setText(getString(R.string.result_JustVal));
	    }else if (Math.round(devanswer[0] * 1000) > 0 ) {//F front +
	    	txv_FBname.setText(getString(R.string.result_dir_0));
	    	txv_FBans.setText(df.format(devanswer[0]));
	    }else if (Math.round(devanswer[0] * 1000) < 0) {//B back -
	    	txv_FBname.setText(getString(R.string.result_dir_180));
	    	txv_FBans.setText(df.format(Math.abs(devanswer[0])));
	    }
//2
    	TextView txv_UDname = findViewById(R.id.tv_dir_UDttl);
	    TextView txv_UDans = findViewById(R.id.tv_dir_UDdist);
		// Same thousandth rounding as the front/back row, applied to devanswer[2] for up and down.
		if ( Math.round(devanswer[2] * 1000) == 0 ) {//UD dir
	    	txv_UDname.setText(getString(R.string.result_JustUD));
	    	txv_UDans.setText(getString(R.string.result_JustVal));
	    }else if (Math.round(devanswer[2] * 1000) > 0 ) {//up +
	    	txv_UDname.setText(getString(R.string.result_dir_up));
	    	txv_UDans.setText(df.format(devanswer[2]));
	    }else if (Math.round(devanswer[2] * 1000) < 0) {//down -
	    	txv_UDname.setText(getString(R.string.result_dir_down));
	    	txv_UDans.setText(df.format(Math.abs(devanswer[2])));
	    }

//3
	    double dirDegrees = devanswer[3]/Math.PI*180;
	    // devanswer[3] is converted from radians to degrees above, so π/4 becomes 45. GuideMsg
	    // defaults to 0. Only 0 and 1 set the left/right and direction labels; any other value
	    // leaves both as they were.
	    int way =p_sp.getInt("GuideMsg",0);
	    TextView txv_Dname = findViewById(R.id.tv_dir_Dttl);
	    TextView txv_Dans = findViewById(R.id.tv_dir_Ddist);
	    // The distance is always shown as an absolute value, whatever the guide mode.
	    txv_Dans.setText(df.format(Math.abs(devanswer[4])));

//4
	    TextView txv_LRname = findViewById(R.id.tv_dir_LRttl);
	    TextView txv_LRans = findViewById(R.id.tv_dir_LRdist);
	    if ( way == 0 ) {       //LR dir
	        if ( Math.round(devanswer[1] * 1000) == 0 ) {
	        	txv_LRname.setText(getString(R.string.result_JustLR));
	        	txv_LRans.setText(getString(R.string.result_JustVal));
	        }else if (Math.round(devanswer[1] * 1000) > 0 ) {//R right +
	        	txv_LRname.setText(getString(R.string.result_dir_90));
	        	txv_LRans.setText(df.format(devanswer[1]));
	        }else if (Math.round(devanswer[1] * 1000) < 0) {//L Left -
	        	txv_LRname.setText(getString(R.string.result_dir_270));
	        	txv_LRans.setText(df.format(Math.abs(devanswer[1])));
	        }

	        // Eight 45-degree sectors whose upper bounds are inclusive: 22.0 takes the first label
	        // and 22.1 the second. Any value above 338 or at most 22, negative ones included,
	        // takes the first label.
	        if ( (dirDegrees > 338 )|| (dirDegrees <= 22) ) {
		    	txv_Dname.setText(getString(R.string.result_dir_338_22));
		    }else if (dirDegrees > 22 && dirDegrees <= 68) {
		    	txv_Dname.setText(getString(R.string.result_dir_22_68));
		    }else if (dirDegrees > 68 && dirDegrees <= 112) {
		    	txv_Dname.setText(getString(R.string.result_dir_68_112));
		    }else if (dirDegrees > 112 && dirDegrees <= 158) {
		    	txv_Dname.setText(getString(R.string.result_dir_112_158));
		    }else if (dirDegrees > 158 && dirDegrees <= 202) {
		    	txv_Dname.setText(getString(R.string.result_dir_158_202));
		    }else if (dirDegrees > 202 && dirDegrees <= 248) {
		    	txv_Dname.setText(getString(R.string.result_dir_202_248));
		    }else if (dirDegrees > 248 && dirDegrees <= 292) {
		    	txv_Dname.setText(getString(R.string.result_dir_248_292));
		    }else if (dirDegrees > 292 && dirDegrees <= 338) {
		    	txv_Dname.setText(getString(R.string.result_dir_292_338));
		    }
	     //LR REV
	    }else if ( way == 1) { //LR REV dir
	        if ( Math.round(devanswer[1] * 1000) == 0 ) {
	        	txv_LRname.setText(getString(R.string.result_JustLR));
	        	txv_LRans.setText(getString(R.string.result_JustVal));
	        }else if (Math.round(devanswer[1] * 1000) > 0 ) { //R right + 270
	        	txv_LRname.setText(getString(R.string.result_dir_270));
	        	txv_LRans.setText(df.format(devanswer[1]));
	        }else if (Math.round(devanswer[1] * 1000) < 0) {   //L Left  - 90
	        	txv_LRname.setText(getString(R.string.result_dir_90));
	        	txv_LRans.setText(df.format(Math.abs(devanswer[1])));
	        }

	        if ( (dirDegrees > 338 )|| (dirDegrees <= 22) ) {
		    	txv_Dname.setText(getString(R.string.result_dir_338_22));
		    }else if (dirDegrees > 22 && dirDegrees <= 68) {
		    	txv_Dname.setText(getString(R.string.result_dir_292_338));
		    }else if (dirDegrees > 68 && dirDegrees <= 112) {
		    	txv_Dname.setText(getString(R.string.result_dir_248_292));
		    }else if (dirDegrees > 112 && dirDegrees <= 158) {
		    	txv_Dname.setText(getString(R.string.result_dir_202_248));
		    }else if (dirDegrees > 158 && dirDegrees <= 202) {
		    	txv_Dname.setText(getString(R.string.result_dir_158_202));
		    }else if (dirDegrees > 202 && dirDegrees <= 248) {
		    	txv_Dname.setText(getString(R.string.result_dir_112_158));
		    }else if (dirDegrees > 248 && dirDegrees <= 292) {
		    	txv_Dname.setText(getString(R.string.result_dir_68_112));
		    }else if (dirDegrees > 292 && dirDegrees <= 338) {
		    	txv_Dname.setText(getString(R.string.result_dir_22_68));
		    }
	    }
	}

    private void ToastShow(String msg,int duration) {
		Toast.makeText(this, msg,duration).show();
    }
	//New Pt Name record
	private void SetNewRow(String strname,String X,String Y,String Z) throws Exception{
		// A count above zero means the name is already stored, so the dialog offers Update;
		// otherwise it offers Add.
		int ptcount = calc.ptnameCheckExist(strname,db);		
		if (ptcount > 0) {
	  		new AlertDialog.Builder(this) 
		    .setTitle("Message") 
		    .setMessage("Pt ["+strname +"] Data is Exist." + CRLF + "N(X)="+X + CRLF+ "E(Y)="+Y + CRLF+"  Z ="+Z + 
		    		CRLF + "Update OK ?")
		    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				ContentValues values = new ContentValues();
				// The id is looked up again on confirm; if the lookup returns null, the row is
				// inserted even from the Update dialog.
				editid = calc.ptnameGetid(strname, db);
				values.put("ptname", strname);
	            values.put("n", X);
	            values.put("e", Y);
	            values.put("z", Z);
	            // info01 is written as an empty string, so an update also clears whatever that
	            // column held.
	            values.put("info01", "");
	            if (editid == null){
	            	db.insert("coordinates", null, values);
	            	ToastShow("Added",Toast.LENGTH_SHORT);
	            }else {
	            	String[] args = {editid.toString()};
	            	db.update("coordinates", values,"_id = ?", args);
	            	// Cleared so that a later Add does not overwrite this row.
	            	editid = null;
	            	ToastShow("Updated",Toast.LENGTH_SHORT);
	            }
	            editText = (EditText) findViewById(R.id.aCmpTV_newname);
			    // The name field is replaced with the getPtnamePls result, and saveValues persists
			    // it at once.
			    editText.setText(calc.getPtnamePls(strname));
			    saveValues();
			}
			}) 
		    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichbutton) { 
				ToastShow("Re Input the New Pt Name.",Toast.LENGTH_LONG);
			}
		    }) 
		    .create() 
		    .show();		
		}else {
			new AlertDialog.Builder(this) 
		    .setTitle("Message") 
		    .setMessage("Pt= [" + strname + "] Data is" + CRLF + 
		    		"N(X)="+X + CRLF+ "E(Y)="+Y + CRLF+"  Z ="+Z + CRLF + "Add OK？")
		    .setPositiveButton("Add", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				ContentValues values = new ContentValues();
				values.put("ptname", strname);
	            values.put("n", X);
	            values.put("e", Y);
	            values.put("z", Z);
	            values.put("info01", "");
	            // Normally null here, because every update path resets it, so this branch inserts.
	            if (editid == null){
	            	db.insert("coordinates", null, values);
	            	ToastShow("Added",Toast.LENGTH_SHORT);
	            }else {
	            	String[] args = {editid.toString()};
	            	db.update("coordinates", values,"_id = ?", args);
	            	editid = null;
	            	ToastShow("Updated",Toast.LENGTH_SHORT);
	            }
	            editText = (EditText) findViewById(R.id.aCmpTV_newname);
			    editText.setText(calc.getPtnamePls(strname));
			    saveValues();
			}
			}) 
		    .setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichbutton) { 
				
			}
		    }) 
		    .create().show();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Both onPause and onStop save, so the fields are stored whichever callback runs.
		saveValues();
	}
	@Override
	protected void onStop() {
		super.onStop();
		saveValues();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the static database handle that onCreate opened.
		db.close();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checks the stored registration number, empty if none, on every resume; a result of -1
		// shows a long toast.
		if (calc.checkRegistID(p_sp.getString("regi_no", "").toString()) == -1) {
        	Toast.makeText(this,	getString(R.string.msg_send0) +
        							getString(R.string.msg_send3),Toast.LENGTH_LONG).show();
		}
	  
	} /* OnResume end */
	
    /**
     * Restores the new point name and the PH field; PH defaults to "0.000" and is only restored
     * and saved in this class.
     */
    private void readValues(){

		editText = (EditText)findViewById(R.id.aCmpTV_newname);
    	editText.setText(p_sp.getString("newname", ""));
    	
		editText = (EditText)findViewById(R.id.editText_ph);
    	editText.setText(p_sp.getString("PH", "0.000"));
    }
    /* 値を保存 */
    private void saveValues(){
    	// Writes the current text of both fields, the same two keys that readValues reads.
    	SharedPreferences.Editor editor = p_sp.edit();

		editText = (EditText) findViewById(R.id.aCmpTV_newname);
    	editor.putString("newname", editText.getText().toString());

		editText = (EditText) findViewById(R.id.editText_ph);
		editor.putString("PH", editText.getText().toString());

    	editor.apply();
        editor.commit();
    }    
}
