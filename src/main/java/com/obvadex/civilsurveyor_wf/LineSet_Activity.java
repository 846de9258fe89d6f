/*
 * Lets the user pick a start and an end point from the stored coordinates, shifts the line between
 * them sideways by an offset width, and works out the shifted line's lengths and slope. In
 * distance and divide modes it also finds a point along that line and shows the turning angle and
 * horizontal distance to it from the station point, measured against the back-sight point. Every
 * edit to a name, number or spinner reruns calcAngleDist, which fills the shared result fields.
 * The result buttons then pass through Input_Activity before Result_Activity opens. Field values
 * and spinner positions are kept in the shared preferences between visits.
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

public class LineSet_Activity extends AppCompatActivity {
	
	/**
	 * Line break used inside the coordinate and element dialogs and toasts.
	 */
	private String CRLF            = System.getProperty("line.separator");
	private String str;
	/**
	 * Only column read from the coordinates table, used to fill the point-name suggestions.
	 */
	private String[] ptclm         = {"ptname"};
	private Button btn;
	private AutoCompleteTextView actextview;
	private TextView textView;
	private EditText editText;
	private String str_spn;
	/**
	 * Shared by both spinner listeners: the first selection callback from either spinner only sets
	 * this to true, and later callbacks recalculate.
	 */
	private Boolean flg_spn;
	/**
	 * Preference store taken from MainActivity.sp in onCreate; readValues, saveValues and the
	 * station/back-sight lookups all use it.
	 */
	private SharedPreferences p_sp;
	/**
	 * Records which step last started another activity; it is only written in the shown code.
	 */
	private String str_fnct;
	/**
	 * Request codes for startActivityForResult. onActivityResult reacts to SUBACTIVITY and
	 * INPUTACTIVITY only, so a return from Result_Activity does nothing here.
	 */
	private static final int SUBACTIVITY = 1;
	private static final int INPUTACTIVITY = 2;
	private static final int RESULTACTIVITY = 3;
	/**
	 * Horizontal and slope length of the offset line from the last successful calcAngleDist.
	 * ShowElement treats a slope length of zero or less as having no element.
	 */
	double dbl_line_HL  = 0;
	double dbl_line_SL  = 0;
	double dbl_line_VL  = 0;
	double dbl_line_Slope  = 0;
	/**
	 * Offset start and end points as N, E, Z. They are handed to Result_Activity in line mode.
	 */
	double[] off_BP = {0,0,0};
	double[] off_EP = {0,0,0};
	/**
	 * Formatted texts for the element dialog, set by calcAngleDist. Slope1 is the percent form and
	 * Slope2 the 1:n form.
	 */
	String str_line_HL   = "0.000";
	String str_line_SL   = "0.000";
	String str_line_VL   = "0.000";
	String str_line_Slope1 = "0.000";
	String str_line_Slope2 = "0.000";
	/**
	 * Formatted N, E, Z of the offset start and end points, shown in the element dialog.
	 */
	String[] str_off_bpt = {"","",""};
	String[] str_off_ept = {"","",""};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text fields are restored before any watcher is attached, so restoring the saved
        // values starts no calculation.
        setContentView(R.layout.activity_line_set_);
        flg_spn = false;
        p_sp = MainActivity.sp;
        readValues();
        // The database is kept in the static field db, which the watchers, calcAngleDist and the
        // calc helpers all read.
        db = new DBHelper(getApplicationContext()).getWritableDatabase();
        // Newest points come first in the suggestions because of the _id DESC ordering. Spaces are
        // stripped from each name before it is listed.
        final Cursor    aCursor     = db.query("coordinates", ptclm, null, null, null, null, "_id DESC");
        final String[]  pt_buf      = new String[aCursor.getCount()];
        for (int i=0; i<pt_buf.length; i++) {
            aCursor.moveToNext();
            pt_buf[i] = aCursor.getString(aCursor.getColumnIndex("ptname"));
            pt_buf[i] = pt_buf[i].replaceAll(" ", "");
        }
        aCursor.close();
        // Both name fields share one adapter, so they offer the same list.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, pt_buf);
        final AutoCompleteTextView    AutoTx1 = (AutoCompleteTextView) findViewById(R.id.aCmpTV_bpname);
        AutoTx1.setAdapter(adapter1);
        // Name edits recalculate only once the typed name exists in the table (see
        // LinenameHandler).
        AutoTx1.addTextChangedListener(LinenameHandler);
        AutoCompleteTextView    AutoTx2 = (AutoCompleteTextView) findViewById(R.id.aCmpTV_epname);
        AutoTx2.setAdapter(adapter1);
        AutoTx2.addTextChangedListener(LinenameHandler);
        // The editText field is reused for each of the four numeric fields in turn. Each field
        // gets LineValHandler, and the field ends up holding the offset-width box.
        editText = (EditText) findViewById(R.id.editText_Line_dist);
        editText.addTextChangedListener(LineValHandler);
        editText = (EditText) findViewById(R.id.editText_divn1);
        editText.addTextChangedListener(LineValHandler);
        editText = (EditText) findViewById(R.id.editText_divn2);
        editText.addTextChangedListener(LineValHandler);
        editText = (EditText) findViewById(R.id.editText_offW);
        editText.addTextChangedListener(LineValHandler);
        btn = (Button) findViewById(R.id.btn_xyz_bp);
        // Shows the stored X, Y, Z and info of the typed start point. Failures are swallowed and
        // no dialog appears.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_bpname);
                    str = actextview.getText().toString();
                    ShowXYZ(str);
                }
                catch (Exception e){
                }
            }
        });
        btn = (Button) findViewById(R.id.btn_xyz_ep);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_epname);
                    str = actextview.getText().toString();
                    ShowXYZ(str);
                }
                catch (Exception e){
                }
            }
        });
        btn = (Button) findViewById(R.id.btn_ok);
        // The OK and input buttons take the same path: a station/back-sight check, then
        // Input_Activity, and on RESULT_OK, Result_Activity.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    getDVH_input();
                }
                 catch (Exception e) {
                }
            }
        });
        btn = (Button) findViewById(R.id.btn_input);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    getDVH_input();
                } catch (Exception e) {
                }
            }
        });
        btn = (Button) findViewById(R.id.btn_elmnt);
        // The calculation runs first so that the element dialog shows values for the current
        // inputs.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    calcAngleDist();
                    ShowElement();
                } catch (Exception e) {
                }
            }
        });
        try {
            // One calculation at start-up fills the answer views from the restored inputs.
            calcAngleDist();
        } catch (Exception e){
        }
        Spinner sp;
        // LRソースのスピナーのオブジェクトを取得
        sp = (Spinner) findViewById(R.id.spinnerLR);
        // 選択された際の動作を記述したリスナーを指定
        sp.setOnItemSelectedListener(new LRspnSelectedListener());
        // Measure ソースのスピナーのオブジェクトを取得
        sp = (Spinner) findViewById(R.id.spinnerLineMode);
        // 選択された際の動作を記述したリスナーを指定
        sp.setOnItemSelectedListener(new MODEspnSelectedListener());
    }

    /**
     * Any positive argument shows the angle, distance and height answer rows. Zero or less hides
     * them; the views stay INVISIBLE, not GONE, so the layout keeps their space.
     */
    private void setANS_visible(int i){
        int    ib;
        ib = (i > 0) ? View.VISIBLE : View.INVISIBLE;
        ((TextView) findViewById(R.id.tv_ans_Httl)).setVisibility(ib);
        ((TextView) findViewById(R.id.tv_ans_Hval)).setVisibility(ib);
        ((TextView) findViewById(R.id.tv_ans_Dttl)).setVisibility(ib);
        ((TextView) findViewById(R.id.tv_ans_Dval)).setVisibility(ib);
        ((TextView) findViewById(R.id.tv_ans_Vttl)).setVisibility(ib);
        ((TextView) findViewById(R.id.tv_ans_Vval)).setVisibility(ib);
    }

    /**
     * Distance mode shows only the distance-along-line field and hides the two division fields.
     */
    private void set_MeasureMode(){
        ((TextView) findViewById(R.id.tv_divn1)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_divn2)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.editText_divn1)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.editText_divn2)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_line_dist)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.editText_Line_dist)).setVisibility(View.VISIBLE);
    }

    /**
     * Divide mode shows the two division counts and hides the distance field.
     */
    private void set_DivideMode(){
        ((TextView) findViewById(R.id.tv_divn1)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_divn2)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.editText_divn1)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.editText_divn2)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_line_dist)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.editText_Line_dist)).setVisibility(View.INVISIBLE);
    }

    /**
     * Line mode needs neither a distance nor division counts, so all six views are hidden.
     */
    private void set_LineMode(){
        ((TextView) findViewById(R.id.tv_divn1)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_divn2)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.editText_divn1)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.editText_divn2)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_line_dist)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.editText_Line_dist)).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the serial-input and manual-input screens lead on to the result screen, but only
        // when they return RESULT_OK.
        switch(requestCode) {
            case (SUBACTIVITY):
                if (resultCode == RESULT_OK) {
                    try {
                        showResultActivity();
                    } catch (Exception e){
                    }
                }
                break;
            case (INPUTACTIVITY):
                // In this branch a non-OK result reaches no call at all, so the try only guards
                // showResultActivity.
                try {
                    if (resultCode == RESULT_OK) {
                        showResultActivity();
                    }
                } catch (Exception e){
                }
                break;
        }
    }

    /**
     * Continues only when CheckTPBPName returns a positive count, then opens iRS232C_Activity
     * under the Line_Set keyword. None of the handlers in this class call it.
     */
    private void getDVH() throws Exception{
        if (calc.CheckTPBPName(this, LineSet_Activity.db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found)) > 0) {
            Intent intent = new Intent(this, iRS232C_Activity.class);
            str_fnct = "getDVH";
            intent.putExtra("keyword", "Line_Set");
            startActivityForResult(intent, SUBACTIVITY);
        }
    }

    /**
     * Same check as getDVH, but opens the manual input screen. Its OK result reaches
     * showResultActivity through onActivityResult.
     */
    private void getDVH_input() throws Exception{
        if (calc.CheckTPBPName(this, LineSet_Activity.db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found)) > 0) {
            Intent intent = new Intent(this, Input_Activity.class);
            str_fnct = "getDVHinput";
            intent.putExtra("keyword", "Line_Set");
            startActivityForResult(intent, INPUTACTIVITY);
        }
    }

    /**
     * Recomputes everything from the current screen state. It loads both points, offsets them, and
     * stores the line element fields. In distance or divide mode it then finds a target point,
     * publishes it in Result_Activity.calc_pt, and shows the angle and distance to it from the
     * station point. An exception inside the guarded block blanks the three answer views and shows
     * a toast. The element fields keep whatever the last successful run stored.
     */
    private void calcAngleDist()  throws Exception{
        TextView tv_Hdm = (TextView) findViewById(R.id.tv_ans_Hval);
        TextView tv_Ddm = (TextView) findViewById(R.id.tv_ans_Dval);
        TextView tv_Vdm = (TextView) findViewById(R.id.tv_ans_Vval);
        Spinner  spin   = (Spinner) findViewById(R.id.spinnerLR);
        Spinner  spin_mode   = (Spinner) findViewById(R.id.spinnerLineMode);
        String str_DivMode  = getString(R.string.string_DivMode);
        String str_DistMode = getString(R.string.string_DistMode);
        String str_ans = "";
        EditText editText_n1 = (EditText) findViewById(R.id.editText_divn1) ;
        String str_n1    = editText_n1.getText().toString();
        EditText editText_n2 = (EditText) findViewById(R.id.editText_divn2) ;
        String str_n2    = editText_n2.getText().toString();
        EditText editText_divlineDist = (EditText) findViewById(R.id.editText_Line_dist) ;
        String str_dist    = editText_divlineDist.getText().toString();
        double offset_wide;
        String str_bpname;
        String str_epname;
        EditText editText_line_bpname = (EditText) findViewById(R.id.aCmpTV_bpname);
        str_bpname = editText_line_bpname.getText().toString();
        EditText editText_line_epname = (EditText) findViewById(R.id.aCmpTV_epname);
        str_epname = editText_line_epname.getText().toString();
        // Both names must be non-empty. Otherwise only a "cannot calculate / point name not found"
        // toast appears, and the answer views are left as they were.
        if ( !str_bpname.equals("") && !str_epname.equals("") ) {
            try {
                // The first three strings from ptnameGetdata are parsed as coordinates. An unknown
                // name giving empty strings makes parseDouble throw, which lands in the catch.
                String[] bpdata = calc.ptnameGetdata(str_bpname, db);
                double[] bp_Arr = {Double.parseDouble(bpdata[0]),
                        Double.parseDouble(bpdata[1]),
                        Double.parseDouble(bpdata[2])};
                String[] epdata = calc.ptnameGetdata(str_epname, db);
                double[] ep_Arr = {Double.parseDouble(epdata[0]),
                        Double.parseDouble(epdata[1]),
                        Double.parseDouble(epdata[2])};
                editText = (EditText) findViewById(R.id.editText_offW);
                // An empty or non-numeric offset width throws here. The catch below clears the
                // previous results and shows a toast.
                offset_wide = Double.parseDouble(editText.getText().toString());
                str_spn = spin.getSelectedItem().toString();
                // The right side and any unmatched spinner text map to +1. Only the left-side text
                // gives -1.
                int side = (str_spn.equals(getString(R.string.string_R_side))) ? 1 : (str_spn.equals(getString(R.string.string_L_side))) ? -1 : 1;
                final DecimalFormat fm1 = new DecimalFormat("#####0.0");
                final DecimalFormat fm2 = new DecimalFormat("#####0.00");
                final DecimalFormat fm3 = new DecimalFormat("#####0.000");
                // Returns six values: the shifted start point (indices 0–2) and then the shifted
                // end point (indices 3–5).
                double[] offsetdata = calc.GetLineOffset(bp_Arr, ep_Arr, offset_wide, side);
                off_BP = new double[]{offsetdata[0], offsetdata[1], offsetdata[2]};
                off_EP = new double[]{offsetdata[3], offsetdata[4], offsetdata[5]};
                str_off_bpt[0] = fm3.format(offsetdata[0]);
                str_off_bpt[1] = fm3.format(offsetdata[1]);
                str_off_bpt[2] = fm3.format(offsetdata[2]);
                str_off_ept[0] = fm3.format(offsetdata[3]);
                str_off_ept[1] = fm3.format(offsetdata[4]);
                str_off_ept[2] = fm3.format(offsetdata[5]);
                // The result holds horizontal length, slope length, vertical difference, slope in
                // percent, and slope as 1:n, in that order. Only the horizontal and slope lengths
                // are also kept as doubles.
                double[] lineData = calc.GetDistKobai(off_BP, off_EP);
                dbl_line_HL  = lineData[0];
                dbl_line_SL  = lineData[1];
                str_line_HL = fm3.format(lineData[0]);
                str_line_SL = fm3.format(lineData[1]);
                str_line_VL = fm3.format(lineData[2]);
                str_line_Slope1 = fm2.format(lineData[3]);       // Percent  0.00
                str_line_Slope2 = fm1.format(lineData[4]);       // 1:       0.0

                double[] targetPt = {0.0, 0.0, 0.0};
                str_spn = spin_mode.getSelectedItem().toString();
                // In line mode targetPt stays at zero and the angle/distance block below is skipped.
                if (!str_spn.equals(str_DivMode)) {
                    if (str_spn.equals(str_DistMode)) {
                        // Distance mode puts the target at the typed distance along the offset
                        // line.
                        targetPt = calc.GetMidPoint(off_BP, off_EP, (Double.parseDouble(str_dist)));
                    } else {
                    }
                } else {
                    // Divide mode puts the target at horizontal length / n1 × n2. For example, a
                    // 30.000 length with n1 = 3 and n2 = 1 gives 10.0. The division is done in
                    // double, so n1 = 0 gives infinity (or NaN for a zero length) rather than an
                    // exception. Non-integer text in either count makes parseInt throw.
                    targetPt = calc.GetMidPoint(off_BP, off_EP, (lineData[0]) / Integer.parseInt(str_n1) * Integer.parseInt(str_n2));
                }
                str_spn = spin_mode.getSelectedItem().toString();
                if (str_spn.equals(str_DivMode) || str_spn.equals(str_DistMode)){
                    // Six strings are returned: station N, E, Z and then back-sight N, E, Z. A
                    // triple that is all empty is read as the origin rather than as an error.
                    String[] tpbsData = calc.Getdata_TPBS(this, db, p_sp, "", "");
                    double tpN   = 0;
                    double tpE   = 0;
                    double tpZ   = 0;
                    double bsN   = 0;
                    double bsE   = 0;
                    double bsZ   = 0;
                    if (tpbsData[0].equals("") && tpbsData[1].equals("") && tpbsData[2].equals("")){
                        tpN = 0;
                        tpE = 0;
                        tpZ = 0;
                    } else {
                        tpN = Double.parseDouble(tpbsData[0]);
                        tpE = Double.parseDouble(tpbsData[1]);
                        tpZ = Double.parseDouble(tpbsData[2]);
                    }
                    if (tpbsData[3].equals("") && tpbsData[4].equals("") && tpbsData[5].equals("")) {
                        bsN = 0;
                        bsE = 0;
                        bsZ = 0;
                    } else {
                        bsN = Double.parseDouble(tpbsData[3]);
                        bsE = Double.parseDouble(tpbsData[4]);
                        bsZ = Double.parseDouble(tpbsData[5]);
                    }
                    // The target is stored in Result_Activity's static array, where the distance
                    // and divide result screens can read it.
                    Result_Activity.calc_pt[0] = targetPt[0];
                    Result_Activity.calc_pt[1] = targetPt[1];
                    Result_Activity.calc_pt[2] = targetPt[2];
                    // The turn is the clockwise angle from the station→back-sight direction to the
                    // station→target direction. It is converted from radians to degrees and then
                    // passed to Change10toDHB for display.
                    double anglePTBS = calc.GetDirectAngle(tpN, tpE, bsN, bsE);
                    double angleTarget = calc.GetDirectAngle(tpN, tpE, targetPt[0], targetPt[1]);
                    double ans_angle = calc.GetClockAngle(anglePTBS, angleTarget);
                    str_ans = calc.Change10toDHB(ans_angle / Math.PI * 180.0);
                    double[] diffdata = calc.Gethdv(tpN, tpE, tpZ, targetPt[0], targetPt[1], targetPt[2]);
                    DecimalFormat fm = new DecimalFormat("#####0.0000");
                    tv_Hdm.setText(str_ans);
                    tv_Ddm.setText(fm.format(diffdata[0]));
                    // The third answer shows the target's own Z, not the height difference
                    // returned by Gethdv.
                    tv_Vdm.setText(fm.format(targetPt[2]));
                }
            }
            catch (Exception e) {
                // The answers of earlier input no longer hold: clear them and say so.
                tv_Hdm.setText("");
                // Stale answers from earlier input are cleared so that they are not mistaken for
                // current ones.
                tv_Ddm.setText("");
                tv_Vdm.setText("");
                ToastShow(getString(R.string.msg_cannot_calc), 0);
            }
        } else {
            // The toast duration 0 is Toast.LENGTH_SHORT.
            ToastShow(getString(R.string.msg_cannot_calc) + CRLF + getString(R.string.msg_notfound_ptName), 0);
        }
    }

    /**
     * Picks the Result_Activity keyword from the mode spinner. Line mode also hands over the
     * offset end points by assigning the arrays to Result_Activity's static fields. The distance
     * and divide modes rely on calc_pt, which calcAngleDist set earlier. If the spinner text
     * matches no mode, the activity opens without a keyword.
     */
    private void showResultActivity() throws Exception {
        Intent intent = new Intent(this, Result_Activity.class);
        str_fnct = "showResult";
        Spinner spin_mode   = (Spinner) findViewById(R.id.spinnerLineMode);
        str_spn = spin_mode.getSelectedItem().toString();
        if (str_spn.equals(getString(R.string.string_LineMode))){
            intent.putExtra("keyword", "LineLine");
            Result_Activity.line_bp = off_BP;
            Result_Activity.line_ep = off_EP;
        } else if (str_spn.equals(getString(R.string.string_DistMode))) {
            intent.putExtra("keyword", "LineDist");
        } else if (str_spn.equals(getString(R.string.string_DivMode))) {
            intent.putExtra("keyword", "LineDivide");
        }
        startActivityForResult(intent, RESULTACTIVITY);
    }

    private void ShowXYZ(String ptname)  throws Exception {
        // Index 3 of the lookup result is the point's info text. A point counts as not found only
        // when all three coordinate strings are empty.
        String[] data = calc.ptnameGetdata(ptname,db);
        String alertMsg;
        if (data[0].equals("") && data[1].equals("") && data[2].equals("")) {
            alertMsg = "Coordinate Not Found.";
        } else {
            alertMsg = "PtName= " + ptname + CRLF +
                    "  X = " + data[0] + CRLF +
                    "  Y = " + data[1] + CRLF +
                    "  Z = " + data[2] + CRLF +
                    "info= " + data[3];
        }
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle("Coordinate");
        alertDlg.setMessage(alertMsg);
        alertDlg.setPositiveButton(
                " O K ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OKボタンをクリックした時の処理
                    }
                });
        alertDlg.create().show();
    }

    /**
     * Reads only the fields stored by calcAngleDist and does no calculation of its own, so callers
     * run calcAngleDist first.
     */
    private void ShowElement()  throws Exception {
        String alertMsg;
        // Zero slope length covers both no calculation yet and coincident offset end points.
        if (dbl_line_SL <= 0) {
            alertMsg = "Element Not Found.";
        } else {
            alertMsg = " H.L= " + str_line_HL + CRLF +
                    " S.L= " + str_line_SL + CRLF +
                    " V.L= " + str_line_VL + CRLF +
                    "Slope= " + str_line_Slope1 + "％" + CRLF +
                    "Slope= 1:" + str_line_Slope2 + CRLF + CRLF +
                    "after Offset pt" + CRLF +
                    "BP N=" + str_off_bpt[0] + CRLF +
                    "BP E=" + str_off_bpt[1] + CRLF +
                    "EP N=" + str_off_ept[0] + CRLF +
                    "EP E=" + str_off_ept[1];
        }
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle("Coordinate");
        alertDlg.setMessage(alertMsg);
        alertDlg.setPositiveButton(
                " O K ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OKボタンをクリックした時の処理
                    }
                });
        alertDlg.create().show();
    }

    private void ToastShow(String msg, int durat){
        // durat is passed straight through as the Toast length constant.
        Toast toast = Toast.makeText(this, msg, durat);
        toast.show();
    }

    /**
     * Static, so every instance of this activity shares one handle. onDestroy closes it.
     */
    static SQLiteDatabase db;
    private TextWatcher LinenameHandler = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // ptnameCheckExist counts matching stored names. A partly typed name gives no match,
            // so the calculation waits until the name is complete.
            int cnt = calc.ptnameCheckExist(s.toString(), db);
            // テキストボックスの文字に変化があったときの処理
            if (cnt > 0) {
                try {
                    calcAngleDist();
                } catch (Exception e) {
                }
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // テキストボックスの文字を変える前の処理
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // テキストボックスの文字を変化させる時の処理
        }
    };
    private TextWatcher LineValHandler = new TextWatcher() {
        // Each change to the distance, division or offset-width boxes recalculates. An empty or
        // half-typed number just leads to the calculation's own error path.
        public void afterTextChanged(Editable s) {
            // テキストボックスの文字に変化があったときの処理
            try {
                calcAngleDist();
            } catch (Exception e){
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // テキストボックスの文字を変える前の処理
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // テキストボックスの文字を変化させる時の処理
        }
    };
    public class LRspnSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView parent, View view, int position, long id){
            // The first call since onCreate, from this spinner or the mode spinner, only arms the
            // flag. This is because Android reports the initial selection when the spinner is laid
            // out.
            if(flg_spn){
                // 選択されたアイテム情報の取得
                Spinner spinner = (Spinner) parent;
                str_spn = spinner.getSelectedItem().toString();
                // Both side branches are empty. The side takes effect because calcAngleDist reads
                // the spinner itself.
                if (str_spn.equals(getString(R.string.string_R_side))) {
                } else if (str_spn.equals(getString(R.string.string_L_side))) {
                }
                try {
                    calcAngleDist();
                } catch (Exception e){
                }
            } else {
                flg_spn = true;
            }
        }
        public void onNothingSelected(AdapterView parent){
        }
    }
    public class MODEspnSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView parent, View view, int position, long id){
            if(flg_spn){
                // 選択されたアイテム情報の取得
                Spinner spinner = (Spinner) parent;
                str_spn = spinner.getSelectedItem().toString();
                String str_LineMode = getString(R.string.string_LineMode);
                String str_DivMode  = getString(R.string.string_DivMode);
                String str_DistMode = getString(R.string.string_DistMode);
                // Switches which input rows and answer rows are visible for the chosen mode before
                // recalculating.
                if (str_spn.equals(str_LineMode)) {
                    setANS_visible(0);
                    set_LineMode();
                } else if (str_spn.equals(str_DistMode)) {
                    setANS_visible(1);
                    set_MeasureMode();
                } else if (str_spn.equals(str_DivMode)) {
                    setANS_visible(1);
                    set_DivideMode();
                }
                try {
                    calcAngleDist();
                } catch (Exception e){
                }
            } else {
                flg_spn = true;
            }
        }
        public void onNothingSelected(AdapterView parent){
        }
    }

    /**
     * Saving on both pause and stop writes the same keys twice. This is harmless because each save
     * stores the current screen state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 値の保存
        saveValues();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // 値の保存
        saveValues();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared static handle opened in onCreate.
        db.close();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Restores the saved inputs, using defaults where no value is stored. The names start empty,
     * the distance and width start at 0.000, the division counts start at 3 and 0, and both
     * spinners start at position 0.
     */
    private void readValues(){
        EditText editText_BP = (EditText) findViewById(R.id.aCmpTV_bpname) ;
        editText_BP.setText(p_sp.getString("lbpname", ""));
        EditText editText_EP = (EditText) findViewById(R.id.aCmpTV_epname) ;
        editText_EP.setText(p_sp.getString("lepname", ""));
        EditText editText_D = (EditText) findViewById(R.id.editText_Line_dist) ;
        editText_D.setText(p_sp.getString("line_dist", "0.000"));
        EditText editText_W = (EditText) findViewById(R.id.editText_offW) ;
        editText_W.setText(p_sp.getString("loff_wide", "0.000"));
        EditText editText_n1 = (EditText) findViewById(R.id.editText_divn1) ;
        editText_n1.setText(p_sp.getString("ldiv1", "3"));
        EditText editText_n2 = (EditText) findViewById(R.id.editText_divn2) ;
        editText_n2.setText(p_sp.getString("ldiv2", "0"));
        // 格納された値を各コントロールへセット
        Spinner spinner_LR = (Spinner) findViewById(R.id.spinnerLR);
        // The spinners are set before their listeners exist. The first layout callback is then
        // absorbed by flg_spn.
        spinner_LR.setSelection(p_sp.getInt("LineLR", 0));
        Spinner spin_mode = (Spinner) findViewById(R.id.spinnerLineMode);
        spin_mode.setSelection(p_sp.getInt("LineMode", 0));
    }

    /**
     * Writes the same keys that readValues reads, storing spinner positions rather than item
     * texts.
     */
    private void saveValues(){
        // 値の保存
        SharedPreferences.Editor editor = p_sp.edit();
        // 保存
        EditText editText_BP = (EditText) findViewById(R.id.aCmpTV_bpname) ;
        editor.putString("lbpname", editText_BP.getText().toString());
        EditText editText_EP = (EditText) findViewById(R.id.aCmpTV_epname) ;
        editor.putString("lepname", editText_EP.getText().toString());
        EditText editText_D = (EditText) findViewById(R.id.editText_Line_dist) ;
        editor.putString("line_dist", editText_D.getText().toString());
        EditText editText_W = (EditText) findViewById(R.id.editText_offW) ;
        editor.putString("loff_wide", editText_W.getText().toString());
        EditText editText_n1 = (EditText) findViewById(R.id.editText_divn1) ;
        editor.putString("ldiv1", editText_n1.getText().toString());
        EditText editText_n2 = (EditText) findViewById(R.id.editText_divn2) ;
        editor.putString("ldiv2", editText_n2.getText().toString());
        Spinner spinner_LR = (Spinner) findViewById(R.id.spinnerLR);
        editor.putInt("LineLR", spinner_LR.getSelectedItemPosition());
        Spinner spin_mode = (Spinner) findViewById(R.id.spinnerLineMode);
        editor.putInt("LineMode", spin_mode.getSelectedItemPosition());
        // apply() queues the write, and commit() then writes it synchronously as well.
        editor.apply();
        editor.commit();
    }

}
