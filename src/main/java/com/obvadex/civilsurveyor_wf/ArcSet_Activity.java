/*
 * Computes a circular arc through three named survey points read from the local coordinates table.
 * In distance or divide mode it also finds a new point on that arc and gives its angle, distance
 * and height from a stored pair of points. Point names and numeric fields are restored from shared
 * preferences, and most edits and spinner changes rerun calcAngleDist. That method reads every
 * input fresh from the views and writes the answers back to them. The arc elements it leaves in
 * fields feed the element dialog, and the new point (plus center and radius in line mode) reaches
 * Result_Activity through that class's static fields. Input screens return here, an OK result
 * opens the result screen for the selected mode, and inputs are saved whenever the screen pauses
 * or stops.
 */
package com.obvadex.civilsurveyor_wf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

public class ArcSet_Activity extends AppCompatActivity {
	/**
	 * Platform line separator, used to break lines in dialog and toast messages.
	 */
	private String CRLF = System.getProperty("line.separator");
	private String[] ptclm ={"ptname"};	
	/**
	 * Request codes for startActivityForResult; onActivityResult acts on the first two, and a
	 * result under RESULTACTIVITY is not handled.
	 */
	private static final int SUBACTIVITY= 1;
	private static final int INPUTACTIVITY= 2;
	private static final int RESULTACTIVITY= 3;
    private SharedPreferences p_sp;
    /**
     * Static handle opened in each onCreate and closed in onDestroy; the name watcher and every
     * calculation query through it, so it must be open before any watcher fires.
     */
    static SQLiteDatabase db;
	private TextView textView;
	private EditText editText;
	private AutoCompleteTextView actextview;
	private String str, str_fnct, str_spn ;
	/**
	 * Shared by both spinner listeners: the first selection callback to reach either of them only
	 * sets this true and does no work; every later callback from either spinner recalculates.
	 */
	private Boolean flg_spn;
	private Button btn;
	/**
	 * Set by each calculation that gets past the offset parse; a failure after that point keeps
	 * the new values, a failure before it keeps the old ones, so the element dialog can show
	 * values of earlier input.
	 */
	double dbl_R = 0; 
	double dbl_CL = 0;
	double dbl_TL = 0;
	double dbl_IA = 0;
	/**
	 * Filled by calc.Get3pCircleCtr; the code reads indices 0 to 2 as center coordinates and index
	 * 5 as the radius before offset. Until a calculation gets that far it is this three-element
	 * zero array, which line mode hands to Result_Activity.
	 */
	double [] dbl_arc_cpt = {0.0, 0.0, 0.0};
	String str_R = "0.000";
	String str_CL = "0.000";
	String str_TL = "0.000";
	/**
	 * Text forms shown by ShowArcElement; "0-00-00" for IA also marks that no arc element is
	 * available.
	 */
	String str_IA = "0-00-00";
	/**
	 * Formatted center coordinates; the element dialog shows only the first two.
	 */
	String [] str_CenterPt = {"", "", ""};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arc_set_);
		flg_spn=false;
		// p_sp must be set before readValues, which reads every saved input from it; the
		// preferences object belongs to MainActivity.
		p_sp = MainActivity.sp;
		// Restoring the fields before any text watcher is attached keeps these setText calls from
		// starting a calculation before db is opened on the next lines.
		readValues();
//set AutoCompleteTextView("DB & TextWatcher","aCmpTV_bpname")
		/**************************************/
		db = (new DBHelper(getApplicationContext())).getWritableDatabase();
		// The descending _id order puts the newest rows first, so suggestions list recently stored
		// points first; spaces are stripped from each name.
		Cursor cursor=db.query("coordinates", ptclm,null,null,null,null, "_id DESC");
		String[] ptnames = new String [cursor.getCount()];
		for (int loop = 0; loop < ptnames.length; ++loop) { 
		// moveToNext advances before each read, starting from before the first row; the array is
		// sized to the row count, so the loop never passes the last row.
		cursor.moveToNext();
		ptnames[loop]=cursor.getString(cursor.getColumnIndex("ptname")).replaceAll(" ", "");
		}
		cursor.close();
		/**************************************/
		ArrayAdapter<String> aCmpTV = null;
        // One adapter serves all three point-name fields, so they share the same suggestion list.
        aCmpTV = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ptnames);
        actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_bpname);
        actextview.setAdapter(aCmpTV);
        // ArcnameHandler recalculates only when the typed text names a stored point, so partial
        // names do not run the calculation.
        actextview.addTextChangedListener(ArcnameHandler);
//set AutoCompleteTextView("DB & TextWatcher","edittext_arc_cpname")
        actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_cpname);
        actextview.setAdapter(aCmpTV);
        actextview.addTextChangedListener(ArcnameHandler);
//set AutoCompleteTextView("DB & TextWatcher","edittext_arc_epname")
        actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_epname);
        actextview.setAdapter(aCmpTV);
        actextview.addTextChangedListener(ArcnameHandler);
// param edittext_arc_dist
		editText = (EditText) findViewById(R.id.editText_arc_dist);
		// Each numeric field reruns the full calculation on every change; offset, arc distance and
		// division counts are re-read from the views each time.
		editText.addTextChangedListener(ArcValHandler);
		editText = (EditText) findViewById(R.id.editText_divn1);
		editText.addTextChangedListener(ArcValHandler);
		editText = (EditText) findViewById(R.id.editText_divn2);
		editText.addTextChangedListener(ArcValHandler);
// param edittext_offset
		editText = (EditText) findViewById(R.id.editText_offW);
		editText.addTextChangedListener(ArcValHandler);
//button_XYZ
		btn = (Button)findViewById(R.id.btn_xyz_bp);
		// Shows the stored coordinates of the name now typed in the begin field; the two buttons
		// below do the same for the middle and end fields.
		btn.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        try {
		        	actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_bpname);
		        	str = actextview.getText().toString();
		        	ShowXYZ( str );
		        } catch (Exception e) {
		        }
		    }
		});
		btn = (Button)findViewById(R.id.btn_xyz_cp);
		btn.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        try {
		        	actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_cpname);
		        	str = actextview.getText().toString();
		        	ShowXYZ( str );
		        } catch (Exception e) {
		        }
		    }
		});
		btn = (Button)findViewById(R.id.btn_xyz_ep);
		btn.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        try {
		        	actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_epname);
		        	str = actextview.getText().toString();
		        	ShowXYZ( str );
		        } catch (Exception e) {
		        }
		    }
		});

//button_Calculate
		btn = (Button)findViewById(R.id.btn_ok);
		// Both the calculate and input buttons open the manual input screen; its OK result leads
		// to the result screen through onActivityResult.
		btn.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        try {
			        getDVH_input();
		        } catch (Exception e) {
		        }
		    }
		});

//button_input
		btn = (Button)findViewById(R.id.btn_input);
		btn.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        try {
			        getDVH_input();
		        } catch (Exception e) {
		        }
		    }
		});
//button_Element
		btn = (Button)findViewById(R.id.btn_arc_elmnt);
		// Recalculates first so the dialog shows elements of the current input, unless that run
		// fails before the elements are set.
		btn.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        try {
		        	calcAngleDist();		        	
		        	ShowArcElement();
		        } catch (Exception e) {
		        }
		    }
		});

		// Runs once after the listeners are attached, so values restored in readValues show
		// results right away. A parse or lookup failure clears the answers with a toast.
		try {
			calcAngleDist();
		} catch (Exception e) {
		}
		
// set_spinnerLR
		Spinner spi = (Spinner) findViewById(R.id.spinnerLR);
		// Listeners go on after readValues set the spinner positions; the selection callbacks that
		// follow are gated by flg_spn.
		spi.setOnItemSelectedListener(new LRspnSelectedListener()); 
		Spinner spi2 = (Spinner) findViewById(R.id.spinnerArcMode);
		spi2.setOnItemSelectedListener(new MODEspnSelectedListener());

	}//end of onCreate		
	
//mode_visible
	private void setANS_visible(int flg){
		// Any positive flg shows the three answer rows with their titles; zero or less hides them.
		// INVISIBLE keeps their space in the layout.
		int flgVisible = View.INVISIBLE; 
		if ( flg > 0) flgVisible = View.VISIBLE;
		textView = (TextView) findViewById(R.id.tv_ans_Httl);
		textView.setVisibility(flgVisible);
		textView = (TextView) findViewById(R.id.tv_ans_Hval);
		textView.setVisibility(flgVisible);

		textView = (TextView) findViewById(R.id.tv_ans_Dttl);
		textView.setVisibility(flgVisible);
		textView = (TextView) findViewById(R.id.tv_ans_Dval);
		textView.setVisibility(flgVisible);

		textView = (TextView) findViewById(R.id.tv_ans_Vttl);
		textView.setVisibility(flgVisible);
		textView =  (TextView) findViewById(R.id.tv_ans_Vval);
		textView.setVisibility(flgVisible);
	}


// flg_setVisible
	private void set_MeasureMode(){
		// Measure mode: only the arc-distance label and field are shown, and the two division
		// fields are hidden.
		textView = (TextView) findViewById(R.id.tv_divn1);
		textView.setVisibility(View.INVISIBLE);
		textView = (TextView) findViewById(R.id.tv_divn2);
		textView.setVisibility(View.INVISIBLE);
		textView =  (TextView) findViewById(R.id.editText_divn1);
		textView.setVisibility(View.INVISIBLE);
		textView =  (TextView) findViewById(R.id.editText_divn2);
		textView.setVisibility(View.INVISIBLE);
		textView =  (TextView) findViewById(R.id.tv_arc_dist);
		textView.setVisibility(View.VISIBLE);
		textView =  (TextView) findViewById(R.id.editText_arc_dist);
		textView.setVisibility(View.VISIBLE);		

	}
// flg_setVisible
	private void set_DivideMode(){
		// Divide mode: the two division fields are shown in place of the arc distance.
		textView = (TextView) findViewById(R.id.tv_divn1);
		textView.setVisibility(View.VISIBLE);
		textView = (TextView) findViewById(R.id.tv_divn2);
		textView.setVisibility(View.VISIBLE);
		textView =  (TextView) findViewById(R.id.editText_divn1);
		textView.setVisibility(View.VISIBLE);
		textView =  (TextView) findViewById(R.id.editText_divn2);
		textView.setVisibility(View.VISIBLE);
		textView =  (TextView) findViewById(R.id.tv_arc_dist);
		textView.setVisibility(View.INVISIBLE);
		textView =  (TextView) findViewById(R.id.editText_arc_dist);
		textView.setVisibility(View.INVISIBLE);		

	}
// flg_setVisible
	private void set_LineMode(){
		// Line mode hides every mode-specific input, since no new point is computed for it.
		textView = (TextView) findViewById(R.id.tv_divn1);
		textView.setVisibility(View.INVISIBLE);
		textView = (TextView) findViewById(R.id.tv_divn2);
		textView.setVisibility(View.INVISIBLE);
		textView =  (TextView) findViewById(R.id.editText_divn1);
		textView.setVisibility(View.INVISIBLE);
		textView =  (TextView) findViewById(R.id.editText_divn2);
		textView.setVisibility(View.INVISIBLE);
		textView =  (TextView) findViewById(R.id.tv_arc_dist);
		textView.setVisibility(View.INVISIBLE);
		textView =  (TextView) findViewById(R.id.editText_arc_dist);
		textView.setVisibility(View.INVISIBLE);		

	}


//   TPname_TextWatch
    private TextWatcher ArcnameHandler = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after){
        }
        public void onTextChanged(CharSequence s, int start, int before, int count){
        }
        public void afterTextChanged(Editable s){
	       	// Checks existence first, through a positive result from calc.ptnameCheckExist, so
	       	// typing a partial or unknown name leaves the answers as they are instead of clearing
	       	// them with a toast.
	       	if (calc.ptnameCheckExist(s.toString(), db) > 0) {
        		try {
        			calcAngleDist();
        		} catch (Exception e) {
        		}
        	}
        }    
    };
// offset_TextWatch
    private TextWatcher ArcValHandler = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after){
        }
        public void onTextChanged(CharSequence s, int start, int before, int count){
        }
        public void afterTextChanged(Editable s){
    		// Exceptions are swallowed here; calcAngleDist already clears the answers and shows a
    		// toast for failures inside its own try.
    		try {
    			calcAngleDist();
    		} catch (Exception e) {
    		}
        }    
    };

// Exec_RS232_Button(Calc_Button)
	@SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
    	super.onActivityResult(requestCode, resultCode, intent);
		// The instrument and manual input screens both lead to the result screen only on
		// RESULT_OK; a cancel leaves this screen as it was.
		if (requestCode == SUBACTIVITY){
	        if (resultCode == RESULT_OK){ // over RS232C transmission 
	    		try {
	        		showResultActivity();
						
	        	} catch (Exception e) {
				}
				
	        }
		} else  if (requestCode == INPUTACTIVITY){
	        if (resultCode == RESULT_OK){
	        	try {
	        		showResultActivity();						
	        	} catch (Exception e) {
				}
				
	        }
		}				
    }

	
	private void getDVH() throws Exception {
        // Starts the instrument screen only when calc.CheckTPBPName returns a positive value;
        // str_fnct records which step ran last.
        if(calc.CheckTPBPName(this, db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found)) > 0){
        	Intent intent = new Intent(this, iRS232C_Activity.class);
	    	str_fnct = "getDVH";
	    	intent.putExtra("keyword", "Arc_Set");   	
	        startActivityForResult(intent, SUBACTIVITY);
        }
 	}
		
	private void getDVH_input() throws Exception {
        // Same gate as getDVH, but opens the manual input screen under INPUTACTIVITY; "Arc_Set"
        // tells that screen which caller it serves.
        if(calc.CheckTPBPName(this, db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found)) > 0){
        	Intent intent = new Intent(this, Input_Activity.class);
	    	str_fnct = "getDVHinput";
	    	intent.putExtra("keyword", "Arc_Set");   	
	        startActivityForResult(intent, INPUTACTIVITY);
        }
 	}			

	
/*************************************************************
* Calculate below.  
* get_data(DB data;no cal)
* arc_cal,offset_cal
* set_text
*************************************************************/
// dist_calculation
	private void calcAngleDist() throws Exception {
    	// Holds distance, angle and height text in that order before they go to the three answer
    	// views.
    	String[] ptH = {"0","0","0"};
    	// The shared textView field holds the horizontal-angle answer view for the rest of this
    	// method, including the catch block.
    	textView = (TextView) findViewById(R.id.tv_ans_Hval);
    	TextView ansDttl = (TextView) findViewById(R.id.tv_ans_Dval);
    	TextView ansVval = (TextView) findViewById(R.id.tv_ans_Vval);
    	Spinner LRspi = (Spinner) findViewById(R.id.spinnerLR);
    	Spinner MODspi = (Spinner) findViewById(R.id.spinnerArcMode);

    	String str_Dmode = getString(R.string.string_DivMode);
    	String str_Mmode = getString(R.string.string_DistMode);
        // get_offset and setout_divmode
    	editText = (EditText) findViewById(R.id.editText_divn1);
    	String str_divn1 = editText.getText().toString();  
    	editText = (EditText) findViewById(R.id.editText_divn2);
    	String str_divn2 = editText.getText().toString();
    	editText = (EditText) findViewById(R.id.editText_arc_dist);
    	String str_MeasDist = editText.getText().toString();    	  
   	
    	// get_edit_data
    	editText = (EditText) findViewById(R.id.aCmpTV_cpname);
    	String center_p = editText.getText().toString(); 
    	
    	// Nothing runs until the middle name, read from the cpname field, names a stored point;
    	// otherwise the method returns with no toast and no change.
    	if(calc.ptnameCheckExist(center_p, db) > 0)
        {   
    		editText = (EditText) findViewById(R.id.aCmpTV_bpname);
    		String begin_p = editText.getText().toString();

    		editText = (EditText) findViewById(R.id.aCmpTV_epname);
    		String end_p = editText.getText().toString();

    		// An empty begin or end name shows the toast instead of calculating. A name that is
    		// not empty but cannot be found fails when it is parsed; the catch below clears the
    		// answers and shows a toast.
    		if (!begin_p.equals("") && !end_p.equals("")) {
    			try {
    		       	
    		    //get begin point data from SQL_DB
    		       	String [] TP_data = calc.ptnameGetdata(begin_p, db);
    		       	// Each point is parsed from the first three strings returned for its name; an
    		       	// empty or non-numeric value throws into the catch below.
    		       	double [] epA_data = {Double.parseDouble(TP_data[0]), Double.parseDouble(TP_data[1]), Double.parseDouble(TP_data[2])};
    		       	
    	//get intermediate point data from SQL_DB
    		       	String [] TPa_data = calc.ptnameGetdata(center_p, db);
    		       	double [] spA_data = {Double.parseDouble(TPa_data[0]), Double.parseDouble(TPa_data[1]), Double.parseDouble(TPa_data[2])};
    		       	
    	//get end point data from SQL_DB
    		       	TP_data = calc.ptnameGetdata(end_p, db);
    		       	double [] epB_data = {Double.parseDouble(TP_data[0]), Double.parseDouble(TP_data[1]), Double.parseDouble(TP_data[2])};

    	    		// get_offset  	
    		       	double elmnt_dist;
    		       	double param_dist;
    		       	double A_angle;
    		       	double B_angle;
    		       	double E_angle;
    		       	double AB_angle;
    		       	double C_angle;
    		       	int flg_arc = 1;
    		       	
    		       	// The point from cpname is passed second, so the circle goes through begin,
    		       	// that point and end.
    		       	dbl_arc_cpt = calc.Get3pCircleCtr(epA_data, spA_data, epB_data);
    		       	// Directions from the circle center to each of the three points, used below to
    		       	// measure the arc's angle.
    		       	A_angle = calc.GetDirectAngle(dbl_arc_cpt[0], dbl_arc_cpt[1], epA_data[0], epA_data[1] );
    		       	B_angle = calc.GetDirectAngle(dbl_arc_cpt[0], dbl_arc_cpt[1], spA_data[0], spA_data[1] );
    		       	E_angle = calc.GetDirectAngle(dbl_arc_cpt[0], dbl_arc_cpt[1], epB_data[0], epB_data[1] );
    		       	
    		       	editText = (EditText) findViewById(R.id.editText_offW);
    		       	// An empty or non-numeric offset throws here, and the whole calculation is
    		       	// dropped with a message.
    		       	param_dist = Double.parseDouble( editText.getText().toString() );
    		       	
   		            // The turn from chord begin-to-middle to chord middle-to-end decides the arc's
   		            // sense. A value up to π gives flg_arc 1 and measures begin to middle to end
   		            // in that order; anything larger gives -1 and measures the same two pieces in
   		            // reverse.
   		            double revFlg_atBEC = calc.GetClockAngle(calc.GetDirectAngle(epA_data[0], epA_data[1], spA_data[0], spA_data[1]), 
   		            										 calc.GetDirectAngle(spA_data[0], spA_data[1], epB_data[0], epB_data[1]));
// plus_side
    		       	if(revFlg_atBEC <= Math.PI){
    		       		flg_arc = 1;
    		       		AB_angle = calc.GetClockAngle(A_angle, B_angle);
    		       		C_angle = calc.GetClockAngle(B_angle, E_angle);
    		       	} else {
// minus_side E<-B ....
    		       		flg_arc = -1;
    		       		C_angle = calc.GetClockAngle(E_angle, B_angle);
    		       		AB_angle = calc.GetClockAngle(B_angle, A_angle);
    		       	}
    		       	
    		       	// The intersection angle in radians is the sum of the two pieces,
    		       	// begin-to-middle and middle-to-end, around the center.
    		       	dbl_IA = AB_angle + C_angle; // Arc_IA
    		       	str_spn = LRspi.getSelectedItem().toString();
			           // Only the left-side item keeps the offset's sign times flg_arc; the right
			           // side, or any other item, flips it. Example: offset 2.000 with flg_arc 1
			           // becomes +2 on the left and -2 on the right, so a base radius of 100 gives
			           // 102 or 98.
			           if(!str_spn.equals(getString(R.string.string_R_side)) && str_spn.equals(getString(R.string.string_L_side))){
					       	param_dist = ( param_dist ) * flg_arc * 1;
			            }else{
					       	param_dist = ( param_dist ) * flg_arc * -1;
			           }
    		       	
    		       	// The radius of the offset arc is the base radius from index 5 plus that
    		       	// signed offset.
    		       	elmnt_dist = dbl_arc_cpt[5] + param_dist;
    		       		    		       	
		       		dbl_R = elmnt_dist;  //Arc_radiusR (with offset)
		       		// Tangent length and curve length come from the radius and IA in radians; the
		       		// π factors cancel, so CL is R times IA. Example: R 100 and IA π/2 give TL
		       		// 100.000 and CL 157.080.
		       		dbl_TL = dbl_R * Math.tan(dbl_IA/2.0);
		       		dbl_CL = dbl_R * Math.PI * dbl_IA/Math.PI;
 		       		// Three decimals with at least one integer digit, so 98.5 becomes "98.500".
 		       		DecimalFormat fm3 = new DecimalFormat("#####0.000"); 
		       		str_R = fm3.format(dbl_R);
		       		str_CL = fm3.format(dbl_CL);
		       		str_TL = fm3.format(dbl_TL);

		       		try{
		       			// IA goes to degrees before conversion to degree-minute-second text; if
		       			// the conversion throws, "0-00-00" makes the element dialog report no
		       			// element.
		       			str_IA = calc.Change10toDHB(dbl_IA/Math.PI * 180.0);
		       		}catch(Exception e){
		       			str_IA="0-00-00";
		       		}
		       		

		       		double [] OffSpt_N_E = {0.0, 0.0, 0.0};		

		            OffSpt_N_E[0] = dbl_arc_cpt[0];
		            OffSpt_N_E[1] = dbl_arc_cpt[1];
		            str_CenterPt[0] = fm3.format( dbl_arc_cpt[0] );
		            str_CenterPt[1] = fm3.format( dbl_arc_cpt[1] );
		            str_CenterPt[2] = fm3.format( dbl_arc_cpt[2] );
		       		
		       		// In line mode this two-element default is kept, and the block below that
		       		// reads index 2 is skipped.
		       		double [] new_nfp = {0.0, 0.0};

		            str_spn = MODspi.getSelectedItem().toString();

    				// In divide mode both division fields must parse as integers. Otherwise the
    				// calculation stops with a message and the answer fields are cleared.
    				if(str_spn.equals( str_Dmode ) ){
    					// Measure mode instead parses the arc distance as a double and passes
    					// dbl_CL and true along; a non-numeric distance lands in the catch just as
    					// bad division counts do.
    					new_nfp = calc.GetNewArcDivide ( epA_data,  spA_data,  epB_data, 
    													OffSpt_N_E,  dbl_IA,  dbl_R,
    													Integer.parseInt(str_divn1),  Integer.parseInt(str_divn2),
    													flg_arc  );
    		       		   		
    		       		}else if(str_spn.equals( str_Mmode )){
    					new_nfp = calc.GetNewArcMeasure ( epA_data,  spA_data,  epB_data, 
    												   OffSpt_N_E,  dbl_IA,  dbl_R,  dbl_CL,
    												   Double.parseDouble(str_MeasDist), true,
    												   flg_arc );
    		       		}

		            str_spn = MODspi.getSelectedItem().toString();

   				// Only distance and divide modes produce a new point, so only they fill the
   				// answers; line mode keeps whatever the views already showed.
   				if(str_spn.equals( str_Mmode ) || str_spn.equals( str_Dmode )){

    	//get_previous TP_PBdata from SQL_DB	for Hdist & dVdist calculation
    					String [] TPB_data = calc.Getdata_TPBS(this, db, p_sp, "", "");
    					double [] begin_p_TP_N_E_H = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

    					if ( TPB_data[0].equals("") && TPB_data[1].equals("") && TPB_data[2].equals("") ){
    	    				begin_p_TP_N_E_H[0] = 0.0;
    	    				begin_p_TP_N_E_H[1] = 0.0;
    	    				begin_p_TP_N_E_H[2] = 0.0;    	    				
    					} else {
    	    				begin_p_TP_N_E_H[0] = Double.parseDouble( TPB_data[0] );
    	    				begin_p_TP_N_E_H[1] = Double.parseDouble( TPB_data[1] );
    	    				begin_p_TP_N_E_H[2] = Double.parseDouble( TPB_data[2] );   	    				
    					}

    					if ( TPB_data[3].equals("") && TPB_data[4].equals("") && TPB_data[5].equals("") ){
    	    				begin_p_TP_N_E_H[3] = 0.0;
    	    				begin_p_TP_N_E_H[4] = 0.0;
    	    				begin_p_TP_N_E_H[5] = 0.0;    	    				
    					} else {
    	    				begin_p_TP_N_E_H[3] = Double.parseDouble( TPB_data[3] );
    	    				begin_p_TP_N_E_H[4] = Double.parseDouble( TPB_data[4] );
    	    				begin_p_TP_N_E_H[5] = Double.parseDouble( TPB_data[5] );    	    				
    					}

    					// Stored in Result_Activity's static field before the answers are shown,
    					// so the result screen reads the point of the latest calculation.
    					Result_Activity.calc_pt[0] = new_nfp[0];
    					Result_Activity.calc_pt[1] = new_nfp[1];
    					Result_Activity.calc_pt[2] = new_nfp[2];

    		       		// The angle is measured at the first stored point, from its direction to
    		       		// the second stored point round to its direction to the new point, then
    		       		// turned into degree-minute-second text.
    		       		double adir=calc.GetDirectAngle( begin_p_TP_N_E_H[0], begin_p_TP_N_E_H[1],
    		       										 begin_p_TP_N_E_H[3], begin_p_TP_N_E_H[4] );

    		       		double ndir=calc.GetDirectAngle( begin_p_TP_N_E_H[0], begin_p_TP_N_E_H[1],
    		       										 new_nfp[0], new_nfp[1] );

    		       		double new_sngl=calc.GetClockAngle(adir, ndir);
    		       		String str_sngl = calc.Change10toDHB(new_sngl/Math.PI * 180.0);

    		       		double [] new_ptH_dist={0.0, 0.0, 0.0};


    		       		// Only the first value from calc.Gethdv is shown, as the distance; the
    		       		// height answer is the new point's third coordinate as computed, not a
    		       		// difference.
    		       		new_ptH_dist = calc.Gethdv( begin_p_TP_N_E_H[0], begin_p_TP_N_E_H[1], begin_p_TP_N_E_H[2],
    		       									new_nfp[0], new_nfp[1], new_nfp[2]);



    	 	       			// Four decimals for the answers, one more than the arc elements.
    	 	       			DecimalFormat fm4 = new DecimalFormat("#####0.0000");

    			      		String str_dist = fm4.format(new_ptH_dist[0]);
    			   	    	String str_Hdiff = fm4.format(new_nfp[2]);

    			   	    	ptH[0] = str_dist;
    			   			ptH[1] = str_sngl;
    			   			ptH[2] = str_Hdiff;

    						textView.setText(ptH[1]);
    						ansDttl.setText(ptH[0]);
    						ansVval.setText(ptH[2]);	

    		       		}

    			} catch (Exception e) {
    				// The answers of earlier input no longer hold: clear them and say so.
    				textView.setText("");
    				ansDttl.setText("");
    				ansVval.setText("");
    				ToastShow( getString(R.string.msg_cannot_calc), Toast.LENGTH_SHORT );
    			}
    		}else{
    			// Reached when the middle name exists but the begin or end name is empty.
    			ToastShow( getString(R.string.msg_cannot_calc) + CRLF + getString(R.string.msg_notfound_ptName), Toast.LENGTH_SHORT );    		
    		}
        }
	}

// decide_element_show Activity
	private void showResultActivity() throws Exception {
    	Intent intent = new Intent(this, Result_Activity.class);
		str_fnct = "showResult";
		Spinner MODspi = (Spinner) findViewById(R.id.spinnerArcMode);
		str_spn = MODspi.getSelectedItem().toString();
		// Line mode also passes the center array and radius through Result_Activity's static
		// fields; the other modes rely on calc_pt set by calcAngleDist.
		if( str_spn.equals( getString(R.string.string_LineMode) ) ){
	    	intent.putExtra("keyword", "ArcLine");
	    	Result_Activity.center_pt = dbl_arc_cpt;
	    	Result_Activity.dbl_R = dbl_R;
		}else{
			if( str_spn.equals( getString(R.string.string_DistMode) ) ){
				intent.putExtra("keyword", "ArcDist");
			} else if( str_spn.equals( getString(R.string.string_DivMode) ) ){
		    	intent.putExtra("keyword", "ArcDivide");       
	    	}

		}
	    // Launched for a result under RESULTACTIVITY, which onActivityResult does not act on.
	    startActivityForResult(intent, RESULTACTIVITY);  	
	}
	

// show point coordinates
	private void ShowXYZ(String pointName) throws Exception {
		// Index 3 of the returned data is shown as info; three empty coordinates are reported as
		// not found instead.
		String [] str_xyzdata = calc.ptnameGetdata(pointName, db);
		if ( str_xyzdata[0].equals("") && str_xyzdata[1].equals("") && str_xyzdata[2].equals("") ){
			pointName = "Coordinate Not Found.";
		} else {
			pointName = "PtName= " + pointName + CRLF + "  X = " + str_xyzdata[0] + CRLF + "  Y = " + str_xyzdata[1] + CRLF + "  Z = " + str_xyzdata[2] + CRLF + "info= " + str_xyzdata[3];
		}
    	new AlertDialog.Builder(this)
    	.setTitle("Coordinate")
    	.setMessage(pointName)
    	.setPositiveButton(" O K ", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {}
    	}
    	)
    	.create()
    	.show();	
	}
	

//arc_elmnt
	private void ShowArcElement() throws Exception {
    	String message;
    	// str_IA still at its initial or fallback text means no arc has been set up.
    	if (str_IA.equals("") || str_IA.equals("0-00-00") ){
    		message = "Element Not Found.";
    	} else {
    		message = 
    				" R = " + str_R + CRLF +
    				"IA = " + str_IA + CRLF +
    				"CL = " + str_CL + CRLF +
    				"TL = " + str_TL + CRLF +
    				"Center Pt" + CRLF +
    				" N=" + str_CenterPt[0] + CRLF +
    				" E=" + str_CenterPt[1] ;
    				
    	}
    	new AlertDialog.Builder(this)
    	.setTitle("Coordinate")
    	.setMessage(message)
    	.setPositiveButton(" O K ", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {}
    	}
    	)
    	.create()
    	.show();	
	}

// Toast_Show
	private void ToastShow(String str, int toastLong ){
        Toast.makeText(this, str, toastLong).show();    
	}

	

/*************************************************************
* Preferences Data
* 
* Save input values when the activity leaves the front
* 			
*************************************************************/
	@Override
	protected void onPause(){
		// Inputs are saved each time the screen leaves the front and again when it stops, under
		// the keys readValues reads.
		super.onPause();
		saveValues();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		saveValues();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the static handle opened in onCreate.
		db.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Defaults apply when nothing has been saved: empty names, 0.000 for distance and offset, 3
	 * and 0 for the divisions, and the first spinner items.
	 */
	private void readValues(){
		editText = (EditText) findViewById(R.id.aCmpTV_bpname);
    	editText.setText( p_sp.getString("bpname", "") );
		editText = (EditText) findViewById(R.id.aCmpTV_cpname);
    	editText.setText( p_sp.getString("cpname", "") );
		editText = (EditText) findViewById(R.id.aCmpTV_epname);
    	editText.setText( p_sp.getString("epname", "") );
		editText = (EditText) findViewById(R.id.editText_arc_dist);
    	editText.setText( p_sp.getString("arc_dist", "0.000") );

		editText = (EditText) findViewById(R.id.editText_offW);
    	editText.setText( p_sp.getString("off_wide", "0.000") );

		editText = (EditText) findViewById(R.id.editText_divn1);
    	editText.setText( p_sp.getString("div1", "3") );
		editText = (EditText) findViewById(R.id.editText_divn2);
    	editText.setText( p_sp.getString("div2", "0") );

    	Spinner LR_spi = (Spinner) findViewById(R.id.spinnerLR);
    	// Spinner positions are stored as indices, so they follow the order of each spinner's item
    	// list.
    	LR_spi.setSelection( p_sp.getInt("ArcLR", 0) );

    	Spinner Mode_spi = (Spinner) findViewById(R.id.spinnerArcMode);
    	Mode_spi.setSelection( p_sp.getInt("ArcMode", 0));
	}	

	private void saveValues(){
    	// Keys must match readValues exactly, or the next restore falls back to defaults.
    	SharedPreferences.Editor ed = p_sp.edit();

		editText = (EditText) findViewById(R.id.aCmpTV_bpname);
		ed.putString("bpname", editText.getText().toString() );
		editText = (EditText) findViewById(R.id.aCmpTV_cpname);
		ed.putString("cpname", editText.getText().toString() );
		editText = (EditText) findViewById(R.id.aCmpTV_epname);
		ed.putString("epname", editText.getText().toString() );

		editText = (EditText) findViewById(R.id.editText_divn1);
		ed.putString("div1", editText.getText().toString() );
		editText = (EditText) findViewById(R.id.editText_divn2);
		ed.putString("div2", editText.getText().toString() );
				
		editText = (EditText) findViewById(R.id.editText_arc_dist);
		ed.putString("arc_dist", editText.getText().toString() );
		editText = (EditText) findViewById(R.id.editText_offW);
		ed.putString("off_wide", editText.getText().toString() );

		Spinner LR_spi = (Spinner) findViewById(R.id.spinnerLR);
		ed.putInt("ArcLR", LR_spi.getSelectedItemPosition() );
		Spinner Mode_spi = (Spinner) findViewById(R.id.spinnerArcMode);
		ed.putInt("ArcMode", Mode_spi.getSelectedItemPosition() );
		
		// apply queues the write and commit writes synchronously; the values reach the preferences
		// either way.
		ed.apply();
		ed.commit();
	}	




/*************************************************************
* Sub_class 	MODEspnSelectedListener
* 				LRspnSelectedListener
* 			
*************************************************************/
	public class MODEspnSelectedListener implements OnItemSelectedListener { 
		 
	    public void onItemSelected(AdapterView<?> spn,View v,int position,long id) {
	    	// Sets the views for the chosen mode first, then recalculates with that mode.
	    	if (flg_spn){
            Spinner spi = (Spinner) spn;
            str_spn = spi.getSelectedItem().toString();
            // Line mode hides the answers; distance and divide modes show them with their own
            // input fields; an item matching none of the three leaves the views unchanged.
            if( str_spn.equals( getString( R.string.string_LineMode ) ) ){
            	setANS_visible( 0 );
            	set_LineMode();            	
            }else{
            	if( str_spn.equals( getString( R.string.string_DistMode ) ) ){
                	setANS_visible( 1 );
                	set_MeasureMode();            	
            	} else {
            		if( str_spn.equals( getString( R.string.string_DivMode ) ) ){
                    	setANS_visible( 1 );
                    	set_DivideMode();            	
            		}            		
            	}
            } 
            try {
    			calcAngleDist();
    		} catch (Exception e) {
    		}			
	    	} else {
	    		flg_spn = true;
			}
	    }
	 
        public void onNothingSelected(AdapterView<?> arg0) {
        }    
	}

	
	
	public class LRspnSelectedListener implements OnItemSelectedListener { 
	    public void onItemSelected(AdapterView<?> spn,View v,int position,long id) {
	    	if (flg_spn){
	            Spinner spi = (Spinner) spn;
	            str_spn = spi.getSelectedItem().toString();
	            // A side change needs no view change; calcAngleDist reads the selected side itself
	            // and flips the offset sign accordingly.
	            if( !str_spn.equals( getString( R.string.string_R_side ) ) ){
	            	if( str_spn.equals( getString( R.string.string_L_side ) ) ){
	            	}
	            }
	            try {
	    			calcAngleDist();
	    		} catch (Exception e) {
	    		}			
	    	} else {
	    		flg_spn = true;
			}
	    }
	 
        public void onNothingSelected(AdapterView<?> arg0) {
        }    
 	}	
 
}
