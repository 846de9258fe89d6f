/*
 * Screen where the user types a horizontal and a vertical angle, each as degree, minute and second
 * fields, plus a horizontal distance. OK runs setDVH, which packs each angle into DDD.MMSS text,
 * writes text and radian values into iRS232C_Activity's static VA and HA fields, and derives SD
 * from the distance. The screen then finishes with RESULT_OK, or with RESULT_CANCELED if anything
 * fails. The seven fields are restored from MainActivity.sp on creation and saved back on pause
 * and stop.
 */
package com.obvadex.civilsurveyor_wf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Input_Activity extends AppCompatActivity {

	private SharedPreferences p_sp;
	private Button btn;
	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_);

		// p_sp must already hold MainActivity's preferences, since readValues uses it straight
		// away.
		p_sp = MainActivity.sp;
		readValues();

		//*** OK (返り値あり) の時 ***
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("INPUT_STRING", "OK");

				// All seven fields are parsed before any shared value is written, so a blank or
				// non-numeric entry cancels without changing iRS232C_Activity.
				try {
					setDVH();
					setResult(RESULT_OK, intent);
				}
				catch ( Exception e){
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});

		//*** CANCEL (返り値なし) の時 ***
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	// 入力された角度と水平距離から VA, HA, SD を設定
	private void setDVH() throws Exception {
		//Edittextの値取得
		editText = (EditText) findViewById(R.id.editText_HD);
		// Each angle is built as degrees + minutes/100 + seconds/10000, e.g. 12, 34, 56 becomes
		// 12.3456.
		double hd = Double.parseDouble(editText.getText().toString());
		editText = (EditText) findViewById(R.id.editText_HM);
		hd = hd + Double.parseDouble(editText.getText().toString()) / 100;
		editText = (EditText) findViewById(R.id.editText_HS);
		hd = hd + Double.parseDouble(editText.getText().toString()) / 10000;
		editText = (EditText) findViewById(R.id.editText_VD);
		double vd = Double.parseDouble(editText.getText().toString());
		editText = (EditText) findViewById(R.id.editText_VM);
		vd = vd + Double.parseDouble(editText.getText().toString()) / 100;
		editText = (EditText) findViewById(R.id.editText_VS);
		vd = vd + Double.parseDouble(editText.getText().toString()) / 10000;

		editText = (EditText) findViewById(R.id.editText_Hdist);
		double hDist = Double.parseDouble(editText.getText().toString());

		//値の整形
		DecimalFormat df = new DecimalFormat("#####0.0000", DecimalFormatSymbols.getInstance(Locale.US));
		String strVA = df.format(vd);
		String strHA = df.format(hd);

		//返り値として分・秒 -> 10進法に変換して返す。
		iRS232C_Activity.VA = strVA;
		iRS232C_Activity.HA = strHA;
		// Converted through calc.Change60to10 and π/180 into radians, the same way getRevStrTopcon
		// fills these fields.
		iRS232C_Activity.dbl_VA = calc.Change60to10(Double.parseDouble(strVA)) / 180.0 * Math.PI;
		iRS232C_Activity.dbl_HA = calc.Change60to10(Double.parseDouble(strHA)) / 180.0 * Math.PI;

		//Hdist + 垂直角 -> SD 算出
		double dtmp = 0.0;
		String str_sd = "";
		int vAngle = 0;
		try {
			// The stored VAngle, 5 by default, is passed to calc.GetSVdist_fromHdistVA, and only
			// the first element of its result is used as SD.
			int defaultVAngle = 5;
			vAngle = p_sp.getInt("VAngle", defaultVAngle);
			double[] d2 = calc.GetSVdist_fromHdistVA(iRS232C_Activity.dbl_VA, hDist, vAngle);
			dtmp = d2[0];
		}
		catch (Exception e ) {}
		//string sd
		str_sd = df.format(dtmp) ;
		//返り値として SD(斜距) を返す。
		iRS232C_Activity.SD = str_sd;
		// dbl_SD is parsed back from the rounded text, so it carries the same four decimals as SD.
		iRS232C_Activity.dbl_SD = Double.parseDouble(str_sd );
	}
	//----------------------------------------------------------------------------
	//
	// ディスプレイへTOASTの表示
	//
	//----------------------------------------------------------------------------
	private void ToastShow(String str_mes,int toast_len) {
		Toast.makeText(this, str_mes, toast_len).show();
	}


	@Override
	protected void onPause() {
		super.onPause();

		saveValues();
	}
	@Override
	protected void onStop() {
		super.onStop();

		saveValues();
	}
	//Preferencesからの復帰
	private void readValues() {
		String defString;

		//HD
		editText = (EditText) findViewById(R.id.editText_HD);
		// With nothing saved yet, the angle fields show 0 and the distance shows 0.000.
		defString = "0";
		editText.setText(p_sp.getString("inputHD", defString));
		//HM
		editText = (EditText) findViewById(R.id.editText_HM);
		defString = "0";
		editText.setText(p_sp.getString("inputHM", defString));
		//HS
		editText = (EditText) findViewById(R.id.editText_HS);
		defString = "0";
		editText.setText(p_sp.getString("inputHS", defString));
		//VD
		editText = (EditText) findViewById(R.id.editText_VD);
		defString = "0";
		editText.setText(p_sp.getString("inputVD", defString));
		//VM
		editText = (EditText) findViewById(R.id.editText_VM);
		defString = "0";
		editText.setText(p_sp.getString("inputVM", defString));
		//VS
		editText = (EditText) findViewById(R.id.editText_VS);
		defString = "0";
		editText.setText(p_sp.getString("inputVS", defString));
		//水平距離
		editText = (EditText) findViewById(R.id.editText_Hdist);
		defString = "0.000";
		editText.setText(p_sp.getString("inputHdist", defString));

	}

	//Preferencesへの保存
	private void saveValues() {
		// Stores the current text of all seven fields under the keys readValues reads, so entries
		// come back the next time the screen opens.
		SharedPreferences.Editor editor = p_sp.edit();

		//HD
		editText = (EditText) findViewById(R.id.editText_HD);
		editor.putString("inputHD", editText.getText().toString());

		//HM
		editText = (EditText) findViewById(R.id.editText_HM);
		editor.putString("inputHM", editText.getText().toString());

		//HS
		editText = (EditText) findViewById(R.id.editText_HS);
		editor.putString("inputHS", editText.getText().toString());

		//VD
		editText = (EditText) findViewById(R.id.editText_VD);
		editor.putString("inputVD", editText.getText().toString());

		//VM
		editText = (EditText) findViewById(R.id.editText_VM);
		editor.putString("inputVM", editText.getText().toString());

		//VS
		editText = (EditText) findViewById(R.id.editText_VS);
		editor.putString("inputVS", editText.getText().toString());

		//水平距離
		editText = (EditText) findViewById(R.id.editText_Hdist);
		editor.putString("inputHdist", editText.getText().toString());

		editor.apply();
		editor.commit();
	}


}
