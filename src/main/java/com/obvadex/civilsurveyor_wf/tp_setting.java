/*
 * Sets up a station: station and backsight names (autocompleted from the "coordinates" table), PH
 * and BMH heights, and a height stored under "IH". getIH starts iRS232C_Activity for a result. On
 * RESULT_OK, calcIH reads the static distance and angle that activity left, converts them with
 * calc.GetHdistVdist_radi and writes the sum into editText_tph. The buttons beside the names show
 * a point's stored coordinates in a dialog, and all fields are kept in MainActivity.sp across
 * pauses.
 */
package com.obvadex.civilsurveyor_wf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class tp_setting extends AppCompatActivity {

	private SharedPreferences p_sp;
	private EditText editText;
	private TextView textView;
	private AutoCompleteTextView actextview;
	private String str,str_fnct;
	private String CRLF = System.getProperty("line.separator");
	/**
	 * Request code that onActivityResult matches, so only the getIH launch triggers calcIH.
	 */
	private static final int SUBACTIVITY = 1;
	private Button btn;
	private String[] ptclm = new String []{"ptname"};
	static SQLiteDatabase db;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tp_setting);
        p_sp = MainActivity.sp;
        readValues();
		DBHelper helper = new DBHelper(getApplicationContext());
		db = helper.getWritableDatabase();
		
		
		// Builds the autocomplete list with one entry per row, newest first, with every space
		// removed. For example, " P 1" becomes "P1".
		Cursor cursor = db.query("coordinates", ptclm, null, null, null, null, "_id DESC");
		String[] ptname = new String[cursor.getCount()];
		for (int ii = 0; ii < ptname.length; ii++ ) {
			cursor.moveToNext();
			ptname[ii] = cursor.getString(cursor.getColumnIndex("ptname")).replaceAll(" ","");
		}
		cursor.close();

		// A single adapter is shared by both the station and backsight name fields.
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (
	            this,
	            android.R.layout.simple_dropdown_item_1line,
	            ptname );
		AutoCompleteTextView autocompletetextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_tpname);
		autocompletetextview.setAdapter(adapter);
		AutoCompleteTextView autocompletetextview2 = (AutoCompleteTextView) findViewById(R.id.aCmpTV_bsname);
		autocompletetextview2.setAdapter(adapter);
        
		
        // Exceptions from starting the sub-activity are ignored.
        btn = (Button) findViewById(R.id.btn_bmmeas);btn.setOnClickListener(new View.OnClickListener( ) { public void onClick(View view) {
																								try { getIH();
																								} catch(Exception e){}
						            }});
        btn = (Button) findViewById(R.id.btn_xyz_tp);btn.setOnClickListener(new View.OnClickListener( ) { public void onClick(View view) {
																								try {
																									actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_tpname);
																									str = actextview.getText().toString(); ShowXYZ(str);
																								} catch(Exception e){ToastShow(e.toString(), Toast.LENGTH_LONG);}
						            }});
        btn = (Button) findViewById(R.id.btn_xyz_bs);btn.setOnClickListener(new View.OnClickListener( ) { public void onClick(View view) {
																								try {
																									actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_bsname);
																									str = actextview.getText().toString(); ShowXYZ(str);
																								} catch(Exception e){ToastShow(e.toString(), Toast.LENGTH_LONG);}
						            }});
    }

	
	private void ToastShow( String Msg, int ShowTime ){
		Toast.makeText( this, Msg, ShowTime)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == SUBACTIVITY) {
			// A cancelled or failed result leaves the height field unchanged. A calculation error
			// shows msg_cannot_calc.
			if (resultCode == RESULT_OK) {
				try{ calcIH();
				}catch(Exception e){ToastShow(getString(R.string.msg_cannot_calc), Toast.LENGTH_SHORT);}
			}
		}
	}
	private void calcIH()throws Exception{
		double ph = 0;
		double bmh = 0;
		
		double dbl_s,dbl_v;
		
		// A field that cannot be parsed counts as 0, so an empty PH or BMH still lets the sum be
		// computed.
		try{ editText = (EditText)findViewById(R.id.editText_ph);  
		ph = Double.parseDouble(editText.getText().toString());}catch(Exception e){}
		try{ editText = (EditText)findViewById(R.id.editText_bmh); 
		bmh = Double.parseDouble(editText.getText().toString());}catch(Exception e){}
		
		// These static values are set on iRS232C_Activity, so calcIH is only meaningful after that
		// activity has returned.
		dbl_s = iRS232C_Activity.dbl_SD;
		dbl_v = iRS232C_Activity.dbl_VA;
		// Uses US symbols so the decimal point is always '.', with four places. For example, 3
		// becomes "3.0000".
		DecimalFormat mydecf = new DecimalFormat("#####0.0000", DecimalFormatSymbols.getInstance(Locale.US));
		double[] hv = calc.GetHdistVdist_radi(dbl_v, dbl_s, p_sp.getInt("VAngle", 0));
		
		// Adds the second element of the converted pair to PH and BMH. Example: 1.2345 + 1.5 + 0
		// gives "2.7345".
		String R_v = mydecf.format( hv[1] + ph + bmh);
		try{ editText = (EditText)findViewById(R.id.editText_tph); 
					editText.setText(R_v);
		}catch(Exception e){editText = (EditText)findViewById(R.id.editText_tph); editText.setText("0.000");}
	}
	
    private void getIH() throws Exception{
    	Intent intent2 = new Intent(this,iRS232C_Activity.class);
    	str_fnct = "getIH";
    	// Passes the keyword "Topo_IHset" to the sub-activity as an extra.
    	intent2.putExtra("keyword","Topo_IHset");
		    	
	        startActivityForResult(intent2, SUBACTIVITY);

		}
    
    
	private void ShowXYZ(String ptname) throws Exception{
		// All three coordinate strings empty is treated as "name not found"; otherwise indexes 0
		// to 3 are shown as X, Y, Z and info.
		String[] ptData = calc.ptnameGetdata(ptname, db); // 0:Nx,1:Ey,2:Hz,3:info01
		String ShowMsg;
		if( ptData[0].equals("") && ptData[1].equals("") && ptData[2].equals("")){
			// No Exist PtName
			ShowMsg = "Coordinate Not Found.";
		} else {
			// OK XYZ get.
			ShowMsg =
			"PtName= "+ptname + CRLF +
			"  X = "+ptData[0] + CRLF +
			"  Y = "+ptData[1] + CRLF +
			"  Z = "+ptData[2] + CRLF + "info= "+ptData[3];
		}
		new AlertDialog.Builder( this ).setTitle("Coordinate").setMessage(ShowMsg).setPositiveButton(" O K ", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {}}).create().show();
	}


	protected void onPause() {
		super.onPause();
		saveValues();
	}
	
	protected void onStop() {
		super.onStop();
		saveValues();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

	protected void onResume() {
		super.onResume();
	}


	/**
	 * Missing keys fall back to an empty name, or to "0.000" for the three heights.
	 */
	private void readValues() {
		editText = (EditText)findViewById(R.id.aCmpTV_tpname);editText.setText(p_sp.getString("tpname", ""));
		editText = (EditText)findViewById(R.id.aCmpTV_bsname);editText.setText(p_sp.getString("bsname", ""));
		editText = (EditText)findViewById(R.id.editText_tph);editText.setText(p_sp.getString("IH", "0.000"));
		editText = (EditText)findViewById(R.id.editText_ph);editText.setText(p_sp.getString("PH", "0.000"));
		editText = (EditText)findViewById(R.id.editText_bmh);editText.setText(p_sp.getString("BMH", "0.000"));
	}
	
	/**
	 * Uses the same keys as readValues and runs from both onPause and onStop.
	 */
	private void saveValues() {
			SharedPreferences.Editor ed = p_sp.edit();
			editText = (EditText)findViewById(R.id.aCmpTV_tpname); ed.putString("tpname",editText.getText().toString());
			editText = (EditText)findViewById(R.id.aCmpTV_bsname); ed.putString("bsname",editText.getText().toString());
			editText = (EditText)findViewById(R.id.editText_tph); ed.putString("IH",editText.getText().toString());
			editText = (EditText)findViewById(R.id.editText_ph); ed.putString("PH",editText.getText().toString());
			editText = (EditText)findViewById(R.id.editText_bmh); ed.putString("BMH",editText.getText().toString());
			ed.apply(); ed.commit();
	}
    
}
