/*
 * Home screen of the app: onCreate opens the private preferences store "app_value" into the static
 * field sp, seeds default settings, and wires each button either to start one screen or to open an
 * address held in a string resource. Other screens such as PileOut_Activity copy sp in their own
 * onCreate, so this activity has to be created before any screen that reads it. Each onResume
 * passes the stored registration number to calc.checkRegistID and shows a long toast when the
 * check returns -1.
 */
package com.obvadex.civilsurveyor_wf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so that every activity shares one preferences object; it stays null until onCreate
     * below assigns it.
     */
    public static SharedPreferences sp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		// Has to come before readValues and app_settingValues, which both dereference sp.
		sp = this.getSharedPreferences( "app_value", MODE_PRIVATE);

        readValues();
		app_settingValues();

		// Each of these buttons starts its screen with an explicit intent and expects no result
		// back.
		Button btn = findViewById(R.id.btn_ptedit);  // ポイント編集
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, pt_edit.class));
			}
		});

		btn = findViewById(R.id.btn_file);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, File_rw.class));
			}
		});

		btn = findViewById(R.id.btn_tpset);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, tp_setting.class));
			}
		});

		btn = findViewById(R.id.btn_setting);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, app_settings.class));
			}
		});

		btn = findViewById(R.id.btn_topo);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, Topo.class));
			}
		});

		btn = findViewById(R.id.btn_stakeout);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, StakeOut.class));
			}
		});

		btn = findViewById(R.id.btn_arc_set);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ArcSet_Activity.class));
			}
		});

		btn = findViewById(R.id.btn_line_set);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LineSet_Activity.class));
			}
		});

		btn = findViewById(R.id.btn_pileout);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, PileOut_Activity.class));
			}
		});

		btn = findViewById(R.id.btn_user_regist);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, UserRegist_Activity.class));
			}
		});

		btn = findViewById(R.id.btn_temp1);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW lets the system choose an app that can open the address;
				// startActivity throws ActivityNotFoundException if no app can.
				Uri uri = Uri.parse(getString(R.string.cm_a_link));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		btn = findViewById(R.id.btn_temp3);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(getString(R.string.cm_b_link));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

	}

	/**
	 * Writes every key back with its stored value, or with the default when the key is absent, so
	 * the first launch persists the defaults and later launches keep what was saved.
	 */
	private void app_settingValues() {
		// SavedValueSet
		SharedPreferences.Editor editor = sp.edit();

		editor.putString( "Scale" , sp.getString("Scale","1.000000") );
		editor.putInt("GuideMsg", sp.getInt("GuideMsg", 0));
		int angleindex = sp.getInt("VAngle", 0);
		editor.putInt("VAngle",angleindex);
		// Unlike the other keys, the three vertical inputs are overwritten on every launch: VAngle
		// 0 gives inputVD "90", VAngle 1 gives "0", and inputVM and inputVS are "0" in both cases;
		// any other index leaves them as stored.
		if(angleindex==0){
			editor.putString("inputVD","90");
			editor.putString("inputVM","0");
			editor.putString("inputVS","0");
		}else if(angleindex==1){
			editor.putString("inputVD","0");
			editor.putString("inputVM","0");
			editor.putString("inputVS","0");
		}


		editor.putInt("Maker", sp.getInt("Maker", 0));
		editor.putInt("BaudRate", sp.getInt("BaudRate", 2));
		editor.putInt("DataBit", sp.getInt("DataBit", 0));
		editor.putInt("ParityBit",sp.getInt("ParityBit", 2));
		editor.putInt("StopBit",sp.getInt("StopBit", 0));
		editor.putInt("FlowControl",sp.getInt("FlowControl", 1));

		// apply queues the write in the background; commit then writes the same edits
		// synchronously, so they are stored before onCreate goes on.
		editor.apply();
		editor.commit();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// An absent key reads as an empty string and is passed on as is; while the check returns
		// -1, the toast appears on every resume, including each return from a child screen.
		String rno = sp.getString("regi_no", "").toString();
		int res = calc.checkRegistID(rno);
		if(res == -1){
			Toast.makeText(this, getString(R.string.msg_send0) + getString(R.string.msg_send3), Toast.LENGTH_LONG).show();
		}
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


	private void readValues() {
		// 再設定値
		SharedPreferences.Editor editor = sp.edit();
		editor.putString( "Scale" , sp.getString("Scale","1.000000") );
		editor.putInt("GuideMsg", sp.getInt("GuideMsg", 0));
		editor.putInt("VAngle", sp.getInt("VAngle", 0));

	}


	private void saveValues() {
		SharedPreferences.Editor editor = sp.edit();
		editor.apply();
		editor.commit();
	}


}
