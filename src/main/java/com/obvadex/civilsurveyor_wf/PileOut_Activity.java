/*
 * Computes stake-out values from a centre point chosen among the stored coordinates and a radius,
 * either in pile mode or in circle mode. Every edit of the name or the radius and every spinner
 * change reruns calcAngleDist. In pile mode it derives a point from the centre, the radius and the
 * first of the points returned by calc.Getdata_TPBS, then fills the angle, distance and height
 * fields. The OK and input buttons check those points through calc.CheckTPBPName and open
 * Input_Activity; a RESULT_OK return opens Result_Activity, which receives point data through its
 * static fields. Inputs are saved to MainActivity.sp on pause and stop, and onCreate restores them
 * before any listener is attached.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

public class PileOut_Activity extends AppCompatActivity {
	private static final int SUBACTIVITY = 1;
	private static final int INPUTACTIVITY = 2;
	private static final int RESULTACTIVITY = 3;
	private TextView textView;
	private Button btn;
	private SharedPreferences p_sp;
	/**
	 * Static, so every instance shares one handle: each onCreate replaces it, and each onDestroy
	 * closes whatever handle it holds at that moment.
	 */
	static SQLiteDatabase db;
	private String CRLF = System.getProperty("line.separator");
	private String[] ptclm = { "ptname" };
	private AutoCompleteTextView actextview;
	private String selectedPtName;
	private EditText editText;
	private String str_fnct;
	private String str_spn;
	/**
	 * Hold the radius and centre coordinates from the last successful parse in calcAngleDist;
	 * showResultActivity hands them to Result_Activity in circle mode.
	 */
	double dbl_R=0;
	double dbl_CL=0;
	double[] dbl_circle_cpt={0,0,0};
	String str_R="0.000";
	String str_CL="0.000";
	String[] str_CenterPt={"","",""};
	/**
	 * Shared by both spinner listeners: the first selection callback from either spinner only sets
	 * it to true and skips the calculation, so exactly one initial callback is ignored, not one
	 * per spinner.
	 */
	private Boolean flg_spn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pile_out_);
		/*
ラジアルステーキング計算（原点の座標を入力して、その点を原点とし、角度計算を行う）
 */

		flg_spn = false;
		p_sp = MainActivity.sp;
		// Fills the fields and spinners before any watcher or listener is attached below, so
		// restoring them triggers no calculation; the single explicit call further down does that.
		readValues();
		DBHelper helper = new DBHelper(getApplicationContext());
		db = helper.getWritableDatabase();
		// Sorted by _id descending, so the most recently inserted points come first among the
		// suggestions.
		Cursor c = db.query("coordinates", ptclm, null, null, null,
				null, "_id DESC");
		String[] ptName = new String[c.getCount()];

		// The array is sized from the row count and the cursor moves once per slot, so each row
		// fills exactly one entry; every space is removed from the names.
		for (int i = 0; i < ptName.length; i++) {
			c.moveToNext();
			String n = c.getString(c.getColumnIndex("ptname"));
			n = n.replaceAll(" ", "");
			ptName[i] = n;
		}
		c.close();
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, ptName);
		AutoCompleteTextView cpnameView = (AutoCompleteTextView) findViewById(R.id.aCmpTV_cpname);
		cpnameView.setAdapter(adapter);
		cpnameView.addTextChangedListener(C_nameHandler);

		editText = (EditText) findViewById(R.id.editText_offR);
		// Every edit of the radius reruns calcAngleDist; intermediate text such as "" or "-" fails
		// to parse and clears the answers with a toast.
		editText.addTextChangedListener(C_ValHandler);

		btn = (Button) findViewById(R.id.btn_xyz_cp);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Any failure from the lookup or the dialog is dropped without a message.
				try {
					actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_cpname);
					selectedPtName = actextview.getText().toString();
					ShowXYZ(selectedPtName);
				} catch (Exception e) {
				}
			}
		});
		// This button and the input button below take the same path through getDVH_input.
		btn = (Button) findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getDVH_input();
				} catch (Exception e) {

				}
			}
		});
		btn = (Button) findViewById(R.id.btn_input);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getDVH_input();
				} catch (Exception e) {

				}
			}
		});

		// Computes once at startup from the restored values; a failure clears the result fields
		// with a toast.
		try {
			calcAngleDist();
		} catch (Exception e) {

		}
		Spinner spinner1 = (Spinner) findViewById(R.id.spinnerLR);

		spinner1.setOnItemSelectedListener(new LRspnSelectedListener());

		Spinner spinner2 = (Spinner) findViewById(R.id.spinnerCircleMode);
		spinner2.setOnItemSelectedListener(new MODEspnSelectedListener());
	}

	/**
	 * Any positive flag shows the answer views and the side spinner; zero or a negative flag hides
	 * them with INVISIBLE, which keeps their layout space.
	 */
	private void setANS_visible(int flg){
		int visible;
		if(flg>0)  visible = View.VISIBLE;
		else  visible = View.INVISIBLE;
		TextView textView1 = (TextView) findViewById(R.id.tv_ans_Httl);
		textView1.setVisibility(visible);
		TextView textView2 = (TextView) findViewById(R.id.tv_ans_Hval);
		textView2.setVisibility(visible);
		TextView textView3 = (TextView) findViewById(R.id.tv_ans_Dttl);
		textView3.setVisibility(visible);
		TextView textView4 = (TextView) findViewById(R.id.tv_ans_Dval);
		textView4.setVisibility(visible);
		TextView textView5 = (TextView) findViewById(R.id.tv_ans_Vttl);
		textView5.setVisibility(visible);
		TextView textView6 = (TextView) findViewById(R.id.tv_ans_Vval);
		textView6.setVisibility(visible);
		Spinner spinner1 = (Spinner) findViewById(R.id.spinnerLR);
		spinner1.setVisibility(visible);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// A RESULT_OK from either the serial screen or the input screen opens the result
			// screen; other result codes, and the return from Result_Activity itself, change
			// nothing.
			if (requestCode == SUBACTIVITY) {
				if (resultCode == RESULT_OK) {
					showResultActivity();
				}
			} else if (requestCode == INPUTACTIVITY) {

				if (resultCode == RESULT_OK) {
					showResultActivity();
				}
			}

		} catch (Exception e) {
		}
	}

	private void getDVH() throws Exception {
		int res = calc.CheckTPBPName(this, this.db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found));
		if (res > 0) {
			Intent intent = new Intent(this, iRS232C_Activity.class);
			str_fnct = "getDVH";
			intent.putExtra("keyword", "Circle_Set");
			startActivityForResult(intent, SUBACTIVITY);
		}
	}

	private void getDVH_input() throws Exception {
		int res = calc.CheckTPBPName(this, this.db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found));
		// Goes on only when calc.CheckTPBPName returns a positive value; the answer comes back
		// through onActivityResult under INPUTACTIVITY.
		if (res > 0) {
			Intent intent = new Intent(this, Input_Activity.class);
			str_fnct = "getDVHinput";
			intent.putExtra("keyword", "Circle_Set");
			startActivityForResult(intent, INPUTACTIVITY);
		}
	}

	/**
	 * Only pile mode fills the result fields; circle mode only stores the centre and radius for
	 * showResultActivity. A parse failure or a missing point clears the answers with a toast.
	 */
	private void calcAngleDist() throws Exception {

		TextView tvHangle = (TextView) findViewById(R.id.tv_ans_Hval);
		TextView tvDist = (TextView) findViewById(R.id.tv_ans_Dval);
		TextView tvVDist = (TextView) findViewById(R.id.tv_ans_Vval);
		Spinner spinner1 = (Spinner) findViewById(R.id.spinnerLR);
		Spinner spinner2 = (Spinner) findViewById(R.id.spinnerCircleMode);
        String str_PileMode = getString(R.string.string_PileMode);
        editText = (EditText) findViewById(R.id.aCmpTV_cpname);
		String ptname = editText.getText().toString();
		if (ptname.equals("")) {
			ToastShow(getString(R.string.msg_cannot_calc) + CRLF + getString(R.string.msg_notfound_ptName), Toast.LENGTH_SHORT);
		} else {
			try {
				double[] calcpt={0,0,0};
				// A point missing from the table comes back as empty strings, the case ShowXYZ
				// reports as not found, and Double.parseDouble("") throws into the catch below.
				String[] str_xyzpt = calc.ptnameGetdata(ptname, db);
				double[] pt_xyz ={Double.parseDouble(str_xyzpt[0]),Double.parseDouble(str_xyzpt[1]),Double.parseDouble(str_xyzpt[2])};
                // The same array object is kept and later handed to Result_Activity.center_pt, not
                // a copy.
                dbl_circle_cpt = pt_xyz;

				editText = (EditText) findViewById(R.id.editText_offR);
				dbl_R =Double.parseDouble(editText.getText().toString());

				str_spn = spinner2.getSelectedItem().toString();

					// str_spn first holds the mode text and is then reused for the side text.
					if(str_spn.equals(str_PileMode)) {
						str_spn = spinner1.getSelectedItem().toString();
						double dbl_sign=1;
						// Side text that matches neither resource leaves the sign at 1, the same
						// as the right side.
						if (str_spn.equals(getString(R.string.string_R_side))) {
							dbl_sign =1;
						} else if (str_spn.equals(getString(R.string.string_L_side))) {
							dbl_sign=-1;
						}

						String[] cp = calc.Getdata_TPBS(this, this.db, this.p_sp, "", "");
						double tp_x = 0;
						double tp_y = 0;
						double tp_z = 0;
						// Coordinates are parsed only when at least one of the three strings is
						// filled; all empty leaves 0, 0, 0, while a partly filled triple throws on
						// its empty part; the same holds for the second triple below.
						if (!cp[0].equals("") || !cp[1].equals("") || !cp[2].equals("")) {
							tp_x = Double.parseDouble(cp[0]);
							tp_y = Double.parseDouble(cp[1]);
							tp_z = Double.parseDouble(cp[2]);
						}
						double bp_x2 = 0;
						double bp_y2 = 0;
						if (!cp[3].equals("") || !cp[4].equals("") || !cp[5].equals("")) {
							bp_x2 = Double.parseDouble(cp[3]);
							bp_y2 = Double.parseDouble(cp[4]);
							double bp_z2 = Double.parseDouble(cp[5]);
						}

						double hlen = calc.GetHlen(pt_xyz[0], pt_xyz[1], tp_x, tp_y);
						// th1 is the angle whose cosine is R over hlen: R 3 and hlen 6 give
						// acos(0.5) ≈ 1.0472 rad, and on the right side 2π − 1.0472 ≈ 5.2360; when
						// R exceeds hlen, Math.acos returns NaN without an exception, and NaN
						// flows into the results.
						double th1 = Math.acos(dbl_R / hlen);
						if (dbl_sign > 0){
							th1 = 2 * Math.PI - th1;
							}
						calcpt = calc.TraverseCalc(pt_xyz[0], pt_xyz[1], pt_xyz[2], tp_x, tp_y, tp_z, th1, dbl_R);
						// The intent built in showResultActivity carries only a keyword, so the
						// computed point reaches Result_Activity through this static array.
						Result_Activity.calc_pt[0] = calcpt[0];
						Result_Activity.calc_pt[1] = calcpt[1];
						Result_Activity.calc_pt[2] = calcpt[2];

						double ST_BPaz = calc.GetDirectAngle(tp_x, tp_y,
								bp_x2, bp_y2);
						double ST_SCPaz = calc.GetDirectAngle(tp_x, tp_y, calcpt[0],
								calcpt[1]);
						double ANG1 = calc.GetClockAngle(ST_BPaz, ST_SCPaz);
						// Converts radians to degrees before Change10toDHB formats the angle, so
						// π/2 becomes 90.
						ANG1 = ANG1 / Math.PI * 180;
						String Hangle = calc.Change10toDHB(ANG1);
						double[] disths =calc.Gethdv(tp_x, tp_y, tp_z, calcpt[0], calcpt[1], calcpt[2]);
						// Gives at least one integer digit and exactly four decimals, rounded
						// half-even: 12.3 shows as "12.3000" and 0.5 as "0.5000".
						DecimalFormat myformat = new DecimalFormat("#####0.0000");
						String AnsDist = myformat.format(disths[0]);
						// The third answer is the Z of the computed point itself, not a height
						// difference from the centre.
						String AnsZ = myformat.format(calcpt[2]);
						tvHangle.setText(Hangle);
						tvDist.setText(AnsDist);
						tvVDist.setText(AnsZ);
					}
            }catch (Exception e) {
				// The answers of earlier input no longer hold: clear them and say so.
				tvHangle.setText("");
				tvDist.setText("");
				tvVDist.setText("");
				ToastShow(getString(R.string.msg_cannot_calc), Toast.LENGTH_SHORT);
			}
        }
	}

	private void showResultActivity() throws Exception {
		Intent intent = new Intent(this, Result_Activity.class);
		str_fnct = "showResult";
		Spinner spinner2 = (Spinner) findViewById(R.id.spinnerCircleMode);
		str_spn = spinner2.getSelectedItem().toString();
		// Circle mode hands over the centre and radius from the last successful calculation; when
		// the mode text matches neither resource, the intent goes out without a keyword.
		if (str_spn.equals(getString(R.string.string_CircleMode))) {
			intent.putExtra("keyword", "CircleLine");
			Result_Activity.center_pt = dbl_circle_cpt;
			Result_Activity.dbl_R = dbl_R;
		} else if(str_spn.equals(getString(R.string.string_PileMode))) {
			intent.putExtra("keyword", "CircleExte");
		}
		startActivityForResult(intent, RESULTACTIVITY);
	}

	private void ShowXYZ(String ptnameName) throws Exception {
		String[] str_pt = calc.ptnameGetdata(ptnameName,db);
		String showpt = "";
		// The point counts as not found only when X, Y and Z are all empty; index 3 is shown as
		// info text, and the dialog's button only closes it.
		if (str_pt[0].equals("") && str_pt[1].equals("")
				&& str_pt[2].equals("")) {
			showpt = "Coordinate Not Found.";
		} else {
			showpt = "PtName= " + ptnameName + CRLF + "  X = " + str_pt[0] + CRLF
					+ "  Y = " + str_pt[1] + CRLF + "  Z = " + str_pt[2] + CRLF
					+ "info= " + str_pt[3];
		}

		new AlertDialog.Builder(this).setTitle("Coordinate")
				.setMessage(showpt)
				.setPositiveButton(" O K ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}
	private TextWatcher C_nameHandler = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			String str_cpname = s.toString();
			int ptnameindex = calc.ptnameCheckExist(str_cpname, db);
			// Recomputes only when calc.ptnameCheckExist returns a positive value, so typing a
			// partial or unknown name raises no toast.
			if (ptnameindex > 0) {
				try {
					calcAngleDist();
				} catch (Exception e) {

				}
			}
		}
	};
	private TextWatcher C_ValHandler = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {

			try {
				calcAngleDist();
			} catch (Exception e) {

			}
		}
	};
	public class LRspnSelectedListener  implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if (flg_spn) {
				Spinner spnLR = (Spinner) parent;
				String item = spnLR.getSelectedItem().toString();
				str_spn = item;
				double dbl_sign=1;
				if (str_spn.equals(getString(R.string.string_R_side))) {
					dbl_sign = 1;
				} else if (str_spn.equals(getString(R.string.string_L_side))) {
					dbl_sign = -1;
				}
				try {
					calcAngleDist();
				} catch (Exception e) {
				}
			} else {
				flg_spn = true;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			//Another interface callback
		}

	}
	public class MODEspnSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if (flg_spn) {
				Spinner spnLR = (Spinner) parent;
				String item = spnLR.getSelectedItem().toString();
				str_spn = item;
				// Circle mode hides the answers and the side spinner, which calcAngleDist leaves
				// untouched in that mode; pile mode shows them again.
				if (str_spn.equals(getString(R.string.string_CircleMode))) {
					setANS_visible(0);
				}else if (str_spn.equals(getString(R.string.string_PileMode))) {
				setANS_visible(1);
				}
				try {
					calcAngleDist();
				} catch (Exception e) {
				}
			} else {
				flg_spn = true;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			//Another interface callback
		}

	}
	private void ToastShow(String str, int mode) {
		Toast guidemsg = Toast.makeText(this, str, mode);
		guidemsg.show();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onStop both write the current inputs, so they are saved whichever of the two
		// the system reaches.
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
		db.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private void readValues() {
		EditText edt;
		edt = (EditText) findViewById(R.id.aCmpTV_cpname);
		// Defaults are an empty name and "0.000" for the radius; the spinners get back their
		// stored positions.
		edt.setText(p_sp.getString("circlename",""));
		edt = (EditText) findViewById(R.id.editText_offR);
		edt.setText(p_sp.getString("off_R","0.000"));
		Spinner spinner1 = (Spinner)findViewById(R.id.spinnerLR);
		spinner1.setSelection(p_sp.getInt("CircleLR",0));
		Spinner spinner2 = (Spinner)findViewById(R.id.spinnerCircleMode);
		spinner2.setSelection(p_sp.getInt("CircleMode",0));
	}


	/**
	 * Stores the text as typed, even a radius that does not parse, and the spinner positions
	 * rather than their texts, so a saved index keeps its meaning only while the order of the
	 * entries stays the same.
	 */
	private void saveValues() {
		SharedPreferences.Editor editor = p_sp.edit();
		EditText edt;
		edt = (EditText) findViewById(R.id.aCmpTV_cpname);
		editor.putString( "circlename" , edt.getText().toString());
		edt = (EditText) findViewById(R.id.editText_offR);
		editor.putString( "off_R" , edt.getText().toString());
		Spinner spinner1 = (Spinner)findViewById(R.id.spinnerLR);
		editor.putInt( "CircleLR" , spinner1.getSelectedItemPosition());
		Spinner spinner2 = (Spinner)findViewById(R.id.spinnerCircleMode);
		editor.putInt( "CircleMode" , spinner2.getSelectedItemPosition());
		editor.apply();
		editor.commit();
	}

}
