/*
 * Computes stake-out values for a chosen point: the horizontal angle measured from the backsight
 * direction, the horizontal distance from the known instrument point, and the point's elevation.
 * All coordinates come from the coordinates table. onCreate restores the saved point name and PH,
 * opens the database, fills the name dropdown and wires the buttons. calcAngleDist runs once at
 * start and again whenever the typed name matches a stored point. Both the OK and Input buttons
 * open the keypad input screen once calc.CheckTPBPName returns a positive value, and an OK return
 * opens the result screen.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

public class StakeOut extends AppCompatActivity {
	/**
	 * Separates the lines of the coordinate dialog built in ShowXYZ.
	 */
	private String CRLF= System.getProperty(  "line.separator" );
	// 外部アプリ
    private static final int SUBACTIVITY = 1;
    /**
     * Request codes for startActivityForResult. onActivityResult has cases only for SUBACTIVITY
     * and INPUTACTIVITY, so coming back from the result screen triggers nothing here.
     */
    private static final int INPUTACTIVITY = 2;
    private static final int RESULTACTIVITY = 3;

    // 画面
    private TextView textView;
    private EditText editText;
    private AutoCompleteTextView actextview;
    /**
     * Opened in onCreate and closed in onDestroy; the watcher, buttons and calculations all use it
     * between those two calls.
     */
    static SQLiteDatabase db;
    private SharedPreferences p_sp;
    // 点名変更時を受け取るTextWatcher
    private TextWatcher stakenameHandler = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void afterTextChanged(Editable editable) {
            // Recalculates only once the text names a stored point, so partial names typed on the
            // way leave the last results on screen. A failure of any kind clears them through
            // calcFailed.
            if (calc.ptnameCheckExist(editable.toString(), db)>0) {
				// 座標データの取り込み
				try { calcAngleDist();	} catch (Exception e) { calcFailed(); }
			}
        }
    };
    private Button btn;
    private Long editid;
    private String[] ptclm = {"ptname"};
    private String str_fnct;    // 所轄メソッドをセット
    private String str; // EditTextから取得した文字列格納
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stake_out);
        
        // The preferences come from MainActivity.sp, which must already be set, because readValues
        // on the next line reads from it.
        p_sp = MainActivity.sp;
        readValues();	// 値を初期表示
        
        // データベースの読み込み endabled_dropdown.
        db = (new DBHelper(getApplicationContext())).getWritableDatabase();
        // Names are ordered by _id descending, so the most recently added points head the
        // dropdown.
        Cursor c = db.query("coordinates", ptclm, null, null, null, null, "_id DESC");
        String[] items  = new String[c.getCount()];
        for (int i = 0; i < items.length; i++) {
            // The cursor starts before the first row, so each moveToNext lands on the next row of
            // the items.length rows counted above.
            c.moveToNext();
            // Spaces are stripped from the names offered in the dropdown; the name lookups in calc
            // compare stored names without their spaces, so the chosen text still matches.
            items[i] = c.getString(c.getColumnIndex("ptname")).replaceAll(" ", "");
        }
        c.close();
        // DropDownを指定
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items);
        actextview = (AutoCompleteTextView) findViewById(R.id.aCmpTV_stakename);
        actextview.setAdapter(adapter);
        actextview.addTextChangedListener(stakenameHandler);
		
        
        // XYZボタンのイベントを設定
		btn = (Button)findViewById(R.id.btn_xyz_stake);
		btn.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                // 点の座標を表示する
                try {
                    // This is the same view as actextview, read as an EditText to get the current
                    // name; any exception is swallowed and no dialog appears.
                    str =((EditText)findViewById(R.id.aCmpTV_stakename)).getText().toString();		
					ShowXYZ(str);					
				} catch (Exception e) { }
            }
        });
        
		
        // OKボタンのイベント設定
		btn = (Button)findViewById(R.id.btn_ok);
		btn.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                // キーパット入力の起動を行う
                try {
					// Starts the keypad input screen; if calc.CheckTPBPName returns zero or less,
					// nothing is launched.
					getDVH_input();
				} catch (Exception e) { }
            }
        });
        // Input ボタンのイベント設定
		btn = (Button)findViewById(R.id.btn_input);
		btn.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                // キーパット入力の起動を行う
                try {
					// Performs the same action as the OK button.
					getDVH_input();
				} catch (Exception e) { }
            }
        });
        
        // Shows results for the name restored from preferences; a parse or lookup failure clears
        // the fields and shows a toast.
        try { calcAngleDist();	} catch (Exception e) { calcFailed(); }	// 計算結果の表示
        
    }

	
    // リアルタイムモードとリザルトモードに移行
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 機械連携の戻り値の受け取り
		switch(requestCode) {
			case SUBACTIVITY:
				// Returning with RESULT_OK from either input path opens Result_Activity; any other
				// result code leaves the screen unchanged.
				if (resultCode == RESULT_OK) { // 結果画面の表示
					try { showResultActivity(); } catch (Exception e) {} 
				}
				break;
			// キーパット入力の戻り値
			case INPUTACTIVITY:
				if (resultCode == RESULT_OK) { // 結果画面の表示
					try { showResultActivity(); } catch (Exception e) {} 
				}
				break;
		}
	}
	
    // 機械連携起動ボタンのｍｅｔｈｏｄ
	private void getDVH() throws Exception {
		if (calc.CheckTPBPName(this, db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found)) <=0) return;
		// iRS232C_Activityクラスを呼ぶ
		Intent intent = new Intent(this, iRS232C_Activity.class);
		// 次画面のアクティビティ起動
		str_fnct = "getDVH";	// アクティビティ復帰時に所轄メソッド切り替え用
        intent.putExtra("keyword", "StakeOut");
		startActivityForResult(intent, SUBACTIVITY);
	}
	
    // キー入力ボタンのｍｅｔｈｏｄ
	private void getDVH_input() throws Exception {
		if (calc.CheckTPBPName(this, db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found)) <=0) return;
		// input_Activityクラスを呼ぶ
		Intent intent = new Intent(this, Input_Activity.class);
		// 次画面のアクティビティ起動
		str_fnct = "getDVHinput";
		// The keyword extra tells the launched screen which caller it is serving.
		intent.putExtra("keyword", "Stake_Out");
		startActivityForResult(intent, INPUTACTIVITY);
	}
	
    // 計算結果を新アクティビティでの表示する
	private void showResultActivity() throws Exception {
		// Result_Activityクラスを呼ぶ
		Intent intent = new Intent(this, Result_Activity.class);
		// 次画面のアクティビティ起動
		str_fnct = "showResult";
		intent.putExtra("keyword", "StakeOut");
		// This return has no case in onActivityResult.
		startActivityForResult(intent, RESULTACTIVITY);
	}
	
	// 既知点から杭点への水平角、水平距離、標高を算出して表示
	// 既知点Ａ(ＭＡ，ＥＡ，ＺＡ)
	// 後視点Ｂ(ＭＢ，ＥＢ，ＺＢ)
	private void calcAngleDist() throws Exception {
		double dbl_MA, dbl_EA, dbl_ZA;	// 既知点
		double dbl_MB, dbl_EB;			// BSパラメータ
		double dbl_ZB;					// BSの標高
		double dbl_HB, dbl_VB;			// 杭点の座標
		double dbl_ZS;					// 杭点の標高
		double a0, r0;

        // Stays -1 unless the TP row is filled, and is forced back to -1 when the BS row is empty,
        // so a calculation happens only when both rows hold values.
        int chk_flag = -1;

		//TPデータの取り込み
		String[] tpdata = calc.Getdata_TPBS(this, db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found));
		// All three fields empty is the only case treated as missing; a partly filled row goes to
		// Double.parseDouble and throws on the empty field, and the callers clear the results.
		if ((tpdata[0].equals("")) && (tpdata[1].equals("")) && (tpdata[2].equals(""))  ) {
			// These zeros are never used, because chk_flag stays -1.
			dbl_MA = dbl_EA = dbl_ZA = 0;
		}else{
			dbl_MA = Double.parseDouble(tpdata[0]);	// TP点のパラメータを取り込んだ
			dbl_EA = Double.parseDouble(tpdata[1]);
			dbl_ZA = Double.parseDouble(tpdata[2]);
            chk_flag = 1;
		}

		//BSデータの取り込み
        if ((tpdata[3].equals("")) && (tpdata[4].equals("")) && (tpdata[5].equals(""))  ) {
            dbl_MB = dbl_EB = dbl_ZB = 0;
            chk_flag = -1;
        } else {
			dbl_MB = Double.parseDouble(tpdata[3]);	// BS点のパラメータを取り込んだ
			dbl_EB = Double.parseDouble(tpdata[4]);
			dbl_ZB = Double.parseDouble(tpdata[5]);
        }

		// 杭点の座標読込
		String[] pointdata;

		// When skipped, earlier results stay on screen and no message is shown.
		if (chk_flag>0) {
            // 杭点データ取り込み
            editText = (EditText)findViewById(R.id.aCmpTV_stakename);
            // An empty or missing field in this row makes Double.parseDouble throw, and the caller
            // then clears the results.
            pointdata = calc.ptnameGetdata(editText.getText().toString(),db);

            dbl_HB = Double.parseDouble(pointdata[0]);
            dbl_VB = Double.parseDouble(pointdata[1]);
            dbl_ZS = Double.parseDouble(pointdata[2]);

            // These are stored before the angle is computed, so they stay set even if a later step
            // throws.
            Result_Activity.calc_pt[0] = dbl_HB;
            Result_Activity.calc_pt[1] = dbl_VB;
            Result_Activity.calc_pt[2] = dbl_ZS;

            a0 = calc.GetDirectAngle(dbl_MA, dbl_EA, dbl_MB, dbl_EB); // Ｔｐ既知点→後視点方位
            r0 = calc.GetDirectAngle(dbl_MA, dbl_EA, dbl_HB, dbl_VB); // Ｔｐ既知点→杭点方位
            // The clock angle from the backsight azimuth a0 to the stake azimuth r0 is treated as
            // radians and converted to degrees, so π/2 becomes 90 before Change10toDHB makes the
            // displayed text.
            String str_ans_H = calc.Change10toDHB(calc.GetClockAngle(a0, r0) / Math.PI * 180);// 杭点水平角
            // Ｔｐ既知点→杭点の距離を変換
            double[] hvdist = calc.Gethdv(dbl_MA, dbl_EA, dbl_ZA, dbl_HB, dbl_VB, dbl_ZS);
            // Gives at least one integer digit and exactly four decimals, so 12.3 becomes
            // "12.3000" and 0.05 becomes "0.0500", using the default locale's symbols.
            DecimalFormat df = new DecimalFormat("#####0.0000");
            String str_ans_D = df.format(hvdist[0]);
            // V shows the stake point's own elevation, not a height difference from the known
            // point.
            String str_ans_V = df.format(dbl_ZS);

            // 計算結果の表示
            textView = (TextView) findViewById(R.id.tv_ans_Hval);
            textView.setText(str_ans_H);
            textView = (TextView) findViewById(R.id.tv_ans_Dval);
            textView.setText(str_ans_D);
            textView = (TextView) findViewById(R.id.tv_ans_Vval);
            textView.setText(str_ans_V);
        }
	}

	// 座標を表示するメソッド
	private void ShowXYZ(String pt) throws Exception {
		String[] data = calc.ptnameGetdata(pt , db);

		String str = "Coordinate Not Found.";
		// If any one of X, Y or Z is non-empty the coordinates are shown; all three empty gives
		// "Coordinate Not Found.". data[3] is shown as info.
		if ( (!data[0].equals("")) || (!data[1].equals("")) || (!data[2].equals(""))){
			str="PtName= "+pt+CRLF+
				"  X = "+data[0]+CRLF+"  Y = "+data[1]+CRLF+
				"  Z = "+data[2]+CRLF+"info= "+data[3];
		}
	
		new AlertDialog.Builder(this)
			.setTitle("Coordinate")
			.setMessage(str)
			.setPositiveButton(" O K ", new DialogInterface.OnClickListener() {
				// OK only closes the dialog.
				public void onClick(DialogInterface dialog, int which) {}
			})
			.create()
			.show();
	}

    // トースターを表示するメソッド
    private void ToastShow(String str, int len) {
        Toast.makeText(this, str, len).show();
    }

    // The results of an earlier stake point no longer hold: clear them and say so.
    private void calcFailed() {
        ((TextView) findViewById(R.id.tv_ans_Hval)).setText("");
        ((TextView) findViewById(R.id.tv_ans_Dval)).setText("");
        ((TextView) findViewById(R.id.tv_ans_Vval)).setText("");
        // The three result fields are cleared before the toast, so no stale answer stays on screen
        // for a different point.
        ToastShow(getString(R.string.msg_cannot_calc), Toast.LENGTH_SHORT);
    }
    
    // ポーズ時に値を保持する
	@Override
	protected void onPause(){
		super.onPause();
        // Pause and stop write the same field values; readValues restores them in the next
        // onCreate.
        saveValues();
	}
	//ストップ時に値を保持する
	@Override
	protected void onStop(){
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

    // onCreate処理で画面に値を読み出し
	private void readValues() {			    
		editText = (EditText)findViewById(R.id.aCmpTV_stakename);
		editText.setText(p_sp.getString("stakename", ""));
		editText = (EditText)findViewById(R.id.editText_ph);
		// PH defaults to "0.000". The "PH" key is also read and written by Topo, so both screens
		// share one value.
		editText.setText(p_sp.getString("PH", "0.000"));
	}
	// onPause/onStop処理で画面から値を保存
	private void saveValues() { 
		//プリファレンス
        SharedPreferences.Editor e = p_sp.edit();
		editText = (EditText)findViewById(R.id.aCmpTV_stakename);
		// This key is read back by readValues.
		e.putString("stakename", editText.getText().toString());
		editText = (EditText)findViewById(R.id.editText_ph);
		e.putString("PH", editText.getText().toString());
		
        // コミット
        e.apply();
        // apply queues the write and commit then writes the same edits synchronously, so the
        // values are on disk when saveValues returns.
        e.commit();
	}
}
