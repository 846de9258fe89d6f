/*
 * Computes a new point's coordinates from a measurement taken at the known point, oriented on a
 * backsight, and offers to store it in the coordinates table. The input buttons open
 * Input_Activity. An OK return runs getAnswer, which reads the latest horizontal angle, vertical
 * angle and slope distance from static fields of iRS232C_Activity. It reduces them to horizontal
 * and vertical distances, derives N, E and Z, and SetNewRow then asks whether to add the point or
 * update an existing one. After a save, the name field advances through calc.getPtnamePls and the
 * fields are written to preferences.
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

public class Topo extends AppCompatActivity {
	/**
	 * Separates the lines of the add and update confirmation dialogs.
	 */
	private String CRLF= System.getProperty(  "line.separator" );
	// 外部アプリ
    private static final int SUBACTIVITY = 1;
    /**
     * Both request codes lead to getAnswer when the result is RESULT_OK.
     */
    private static final int INPUTACTIVITY = 2;

    // 画面
    private TextView textView;
    private EditText editText;
    private AutoCompleteTextView actextview;
    /**
     * Opened in onCreate and closed in onDestroy; getAnswer and the dialog callbacks use it
     * between those two calls.
     */
    static SQLiteDatabase db;
    private SharedPreferences p_sp;
    private Button btn;
    /**
     * A null value means the point gets inserted. It is set only in the update dialog and reset to
     * null after an update.
     */
    private Long editid;
	private String str_fnct; // 所轄メソッドをセット
    private String[] ptclm = {"ptname"};

        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topo);
        
        // Must be set before readValues on the next line reads the saved name and PH.
        p_sp = MainActivity.sp;
        readValues();	// 値を初期表示
        
        // データベースの読み込み
        db = (new DBHelper(getApplicationContext())).getWritableDatabase();
        
        // OKボタンのイベント設定
		btn = (Button)findViewById(R.id.btn_ok);
		btn.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                // キーパット入力の起動を行う
                try {
					// Starts keypad input only when calc.CheckTPBPName returns a positive value.
					getDVH_input();
				} catch (Exception e) {}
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
				} catch (Exception e) {}
            }
        });
    }
    
    // 入力画面から戻った時に新点を計算
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 機械連携の戻り値の受け取り
		switch(requestCode) {
			case SUBACTIVITY:
				if (resultCode == RESULT_OK) { // 計算の実行。データベースへの格納
					// Any exception in getAnswer, including one thrown in SetNewRow, shows the
					// cannot-calculate toast.
					try { getAnswer(); } catch (Exception e) { ToastShow(getString(R.string.msg_cannot_calc), Toast.LENGTH_SHORT); }
				}
				break;
			case INPUTACTIVITY :
				if (resultCode == RESULT_OK) { // 計算の実行。データベースへの格納
					try { getAnswer(); } catch (Exception e) { ToastShow(getString(R.string.msg_cannot_calc), Toast.LENGTH_SHORT); }
				}
		}
	}
	
    // 機械連携起動ボタンのｍｅｔｈｏｄ
	private void getDVH() throws Exception {
		if (calc.CheckTPBPName(this, db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found)) <=0) return;
		// iRS232C_Activityクラスを呼ぶ
		Intent intent = new Intent(this, iRS232C_Activity.class);
		// 次画面のアクティビティ起動
		str_fnct = "getDVH";
        intent.putExtra("keyword", "Topo_online");

        startActivityForResult(intent, SUBACTIVITY);
	}
	
    // キー入力ボタンのｍｅｔｈｏｄ
	private void getDVH_input() throws Exception {
		if (calc.CheckTPBPName(this, db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found)) <=0) return;
		// input_Activityクラスを呼ぶ
		Intent intent = new Intent(this, Input_Activity.class);
		// 次画面のアクティビティ起動
		str_fnct = "getDVHinput";
        // The keyword extra tells the input screen which caller it is serving.
        intent.putExtra("keyword", "Topo_online");

        startActivityForResult(intent, INPUTACTIVITY);
	}

	// 計測値から新点座標を計算し、台帳保存を対話
	private void getAnswer() throws Exception {

        // Becomes 1 only when the TP row is filled and is reset when the BS row is empty, so a
        // point is computed only when both rows are present.
        int chk_flag =-1;
        double dbl_MA = 0, dbl_EA = 0, dbl_ZA = 0;	// 既知点
        double dbl_MB = 0, dbl_EB = 0;			// BSパラメータの数値変数
        double dbl_H, dbl_V, dbl_S;		// 計測値
        double dbl_MS = 0, dbl_ES = 0;			// 新点座標の数値変数

        //座標データの取り込み
        String[] tpdata = calc.Getdata_TPBS(this, db, p_sp, getString(R.string.message), getString(R.string.topo_pt_not_found));

        if ((tpdata[0].equals("")) && (tpdata[1].equals("")) && (tpdata[2].equals(""))  ) {
            dbl_MA = dbl_EA = dbl_ZA = 0;
            chk_flag = -1;
        }else{
            dbl_MA = Double.parseDouble(tpdata[0]);	// TP点のパラメータを取り込んだ
            dbl_EA = Double.parseDouble(tpdata[1]);
            dbl_ZA = Double.parseDouble(tpdata[2]);
            chk_flag = 1;
        }

        if ((tpdata[3].equals("")) && (tpdata[4].equals("")) && (tpdata[5].equals(""))  ) {
            dbl_MB = dbl_EB = 0;
            chk_flag = -1;
        }else{
            dbl_MB = Double.parseDouble(tpdata[3]);	// BS点のパラメータを取り込んだ
            dbl_EB = Double.parseDouble(tpdata[4]);
            // The BS elevation is parsed only so that a non-numeric field throws here; the value
            // itself is not kept.
            Double.parseDouble(tpdata[5]);
        }

        if (chk_flag >0) {	// 最新の値を取り込み、入力データを変換
			// Both return paths read these static fields, so the screen that returned RESULT_OK
			// must have left the latest measurement in them.
			dbl_S=iRS232C_Activity.dbl_SD;
			dbl_V=iRS232C_Activity.dbl_VA;
			dbl_H=iRS232C_Activity.dbl_HA;
			// Locale.US forces '.' as the decimal separator, so the stored strings parse back with
			// Double.parseDouble on any device locale.
			DecimalFormat df = new DecimalFormat("#####0.0000", DecimalFormatSymbols.getInstance(Locale.US));

			// 計測値を水平距離と鉛直距離に変換
			int angleMode = p_sp.getInt("VAngle", 0);
			// hv[0] is the horizontal distance used for the coordinates, and hv[1] is the vertical
			// distance used for the elevation; the "VAngle" preference, default 0, selects the
			// angle mode.
			double[] hv = calc.GetHdistVdist_radi(dbl_V, dbl_S, angleMode);

			// 座標変換
			double[] coord_xy=calc.GetNewCoordinate_radi(dbl_MA, dbl_EA, dbl_MB, dbl_EB, dbl_H, hv[0]);
			dbl_MS=coord_xy[0];	dbl_ES=coord_xy[1];

			// 新点情報の取得
			editText = (EditText)findViewById(R.id.aCmpTV_newname);// 点名の取得
			String pt_new = editText.getText().toString();
			String str_N = df.format(dbl_MS);
			String str_E = df.format(dbl_ES);
			double ih;

			// 器械高ＩＨの読み込み
			try {
				// An empty or non-numeric IH falls back to 0.
				ih  = Double.parseDouble(p_sp.getString("IH", "0.000"));	// 器械高
			} catch (Exception e) {
				ih = 0;
			}

			// 照査高の読み込み
			double ph;
			try {
				editText = (EditText)findViewById(R.id.editText_ph);
				// An empty or non-numeric PH falls back to 0.
				ph = Double.parseDouble(editText.getText().toString());
			} catch (Exception e) {
				ph = 0;
			}
			// 　新点の地盤標高Z = 器械高ＩＨ - 鉛直距離VD - 照査高
			double dbl_ZS = ih-hv[1]-ph;
			String str_Z = df.format(dbl_ZS );

			// テーブルの格納
			SetNewRow(pt_new, str_N, str_E, str_Z);
		}
	}
	
    // トースターを表示するメソッド
    private void ToastShow(String str, int len) {
        Toast.makeText(this, str, len).show();
    }	
    
    private void SetNewRow(final String strname, final String X,  final String Y,  final String Z) throws Exception {
		// An existing name leads to the update dialog, and a new name to the add dialog.
		if (calc.ptnameCheckExist(strname, db) > 0) {
			new AlertDialog.Builder(this)
			.setTitle("Message")
			.setMessage("Pt ["+strname+"] Data is Exist."+CRLF+
				"N(X)="+X+CRLF+"E(Y)="+Y+CRLF+"  Z ="+Z+CRLF+
				"Update OK ?")
			.setPositiveButton("Update", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ContentValues values = new ContentValues();
					// The id is looked up when the user confirms, and a null result makes the
					// update path insert instead.
					editid = calc.ptnameGetid(strname , db);
					values.put("ptname", strname);
					values.put("n", X);
					values.put("e", Y);
					values.put("z", Z);
					values.put("info01", "");
					if( editid == null ){
						db.insert("coordinates", null, values);
						ToastShow("Added", Toast.LENGTH_SHORT);
					} else {
						String[] args = {editid.toString()};
						db.update("coordinates", values, "_id = ?", args);
						// Reset so that a later add does not overwrite this row.
						editid = null;
						ToastShow("Updated", Toast.LENGTH_SHORT);
					}
					editText = (EditText)findViewById(R.id.aCmpTV_newname);
					// The field advances to the next name, and saveValues persists it so the
					// screen reopens with that name.
					editText.setText(calc.getPtnamePls(strname));
					saveValues();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Nothing is written, and the user is asked to enter a different name.
					ToastShow("Re Input the New Pt Name.", Toast.LENGTH_LONG);// キャンセル時のトースト表示
				}
			})
			.create()
			.show();

		} else {
			new AlertDialog.Builder(this)
			.setTitle("Message")
			.setMessage("Pt= ["+strname+"] Data is"+CRLF+"N(X)="+X+CRLF+"E(Y)="+Y+CRLF+"  Z ="+Z+CRLF+
				"Add OK？")
			.setPositiveButton("Add", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ContentValues values = new ContentValues();
					values.put("ptname", strname);
					values.put("n", X);
					values.put("e", Y);
					values.put("z", Z);
					values.put("info01", "");
					// editid is only set in the update dialog and is reset there after use, so
					// this branch inserts.
					if( editid == null ){
						db.insert("coordinates", null, values);
						ToastShow("Added", Toast.LENGTH_SHORT);
					} else {
						String[] args = {editid.toString()};
						db.update("coordinates", values, "_id = ?", args);
						editid = null;
						ToastShow("Updated", Toast.LENGTH_SHORT);
					}
					editText = (EditText)findViewById(R.id.aCmpTV_newname);
					editText.setText(calc.getPtnamePls(strname));
					saveValues();
				}
			})
			.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
				// Cancel closes the dialog without saving or changing the name.
				public void onClick(DialogInterface dialog, int which) {}
			})
			.create()
			.show();
		}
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
        // Closes the handle opened in onCreate.
        db.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登録IDが未登録の場合は、トースト情報を表示
        int mUserId;
		// Checks the saved "regi_no"; a result of -1 shows the long message on every resume.
		mUserId=calc.checkRegistID(p_sp.getString("regi_no", "").toString());
    	if (mUserId == -1) {	// ID未登録の場合
    		ToastShow(getString(R.string.msg_send0)+getString(R.string.msg_send3), Toast.LENGTH_LONG);
    	}
    }

    // onCreate処理で画面に値を読み出し
	private void readValues(){
		editText = (EditText)findViewById(R.id.aCmpTV_newname);
		// "newname" holds the name advanced after each save.
		editText.setText(p_sp.getString("newname", ""));
		editText = (EditText)findViewById(R.id.editText_ph);
		// The "PH" key is shared with StakeOut, so both screens edit one value.
		editText.setText(p_sp.getString("PH", "0.000"));
	}
	// onPause/onStop処理で画面から値を保存
	private void saveValues() {
		//プリファレンス
        SharedPreferences.Editor e = p_sp.edit();
		editText = (EditText)findViewById(R.id.aCmpTV_newname);
		e.putString("newname", editText.getText().toString());
		editText = (EditText)findViewById(R.id.editText_ph);
		e.putString("PH", editText.getText().toString());

        // コミット
        e.apply();
        // apply queues the write and commit then writes the same edits synchronously, so the
        // values are on disk when saveValues returns.
        e.commit();
	}
}
