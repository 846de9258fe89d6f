/*
 * Edits a scale factor, guide-message and vertical-angle choices, and maker, data-bit and parity
 * spinners, all held in the SharedPreferences shared through MainActivity.sp. readValues fills the
 * controls in onCreate and again in onStart. Only the Set button calls saveValues, which checks
 * the scale factor before writing; Cancel finishes without saving. After the maker spinner's first
 * selection callback, choosing a maker asks whether to reset the data-bit and parity spinners
 * through ChangeMaker.
 */
package com.obvadex.civilsurveyor_wf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class app_settings extends Activity {

    private SharedPreferences p_sp;
    /**
     * False until the maker spinner's first selection callback, which a Spinner delivers for its
     * initial selection; that callback only sets this flag, so opening the screen does not show
     * the dialog.
     */
    private Boolean flg_spiner;
    /**
     * Holds the chosen maker label so the dialog's Yes handler, which runs later, can pass it to
     * ChangeMaker.
     */
    private String str_spiner;
    private EditText editText;
    private String CRLF = System.getProperty("line.separator");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serial_setting);
        flg_spiner = false;

        // 前回値を読み込み
        p_sp = MainActivity.sp;
        readValues();

        // 設定ボタン
        Button b_Set = (Button) findViewById(R.id.b_Set);
        b_Set.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存
                saveValues();
                // 終わり
                finish();
            }
        });

        // 取消ボタン
        Button b_Cancel = (Button) findViewById(R.id.b_Cancel);
        b_Cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 終わり
                finish();
            }
        });

        // 機種の選択
        Spinner spin = (Spinner) findViewById(R.id.spinnerMaker);
        spin.setOnItemSelectedListener(new app_settings.SpinnerSelectedListener());

        // ScaleFactor 入力項目処理
        editText = (EditText) findViewById(R.id.edit_ScaleFactor);
        editText.addTextChangedListener(ScaleFactorHandler);

    }

    private TextWatcher ScaleFactorHandler = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    private void ToastShow(String msg ,int how_long) {
        Toast.makeText(this, msg, how_long).show();
    }

    // 機種変更時の処理
    public class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if(flg_spiner){
                // Get the spinner
                Spinner spinner = (Spinner) parent;
                str_spiner = spinner.getSelectedItem().toString();

                AlertDialog.Builder ad = new AlertDialog.Builder(app_settings.this);
                ad.setTitle("Message")
                        .setMessage("Change DateBit and Parity to default?" + CRLF
                                         + "(if Topcon then" + CRLF
                                         + "  DateBit=7,Parity=Even" + CRLF
                                         + "           else" + CRLF
                                         + "  DateBit=8,Parity=None)")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes changes only the two spinners on screen; the new positions
                                // are stored when Set is pressed.
                                ChangeMaker(str_spiner);
                        }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //nop
                    }
                })
                .create()
                .show();
            }else{
                flg_spiner = true;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    private void ChangeMaker(String inMaker) {
        // Only these three exact spellings take the first branch; any other maker label, including
        // other capitalisations, takes the else branch.
        if (inMaker.equals("Topcon") || inMaker.equals("TOPCON") || inMaker.equals("topcon")) {
            // 7Bits
            ((Spinner) findViewById(R.id.spinnerDataBit)).setSelection(0);
            // Even
            ((Spinner) findViewById(R.id.spinnerParityBit)).setSelection(2);
        } else {
            // 8Bits
            ((Spinner) findViewById(R.id.spinnerDataBit)).setSelection(1);
            // None
            ((Spinner) findViewById(R.id.spinnerParityBit)).setSelection(0);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Replaces the shared static with the "app_value" preferences file opened in private mode,
        // then re-reads the controls, which discards unsaved edits whenever the activity restarts.
        MainActivity.sp = getSharedPreferences("app_value", Context.MODE_PRIVATE);
        readValues();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void readValues() {
        // 設定値を画面表示

        // ScaleFactor
        editText = (EditText) findViewById(R.id.edit_ScaleFactor);
        editText.setText(p_sp.getString("Scale", "1.000000"));

        // GuideMsg
        ((Spinner) findViewById(R.id.spinnerGuideMsg)).setSelection(p_sp.getInt("GuideMsg",0));

        // Vertical ANGLE
        ((Spinner) findViewById(R.id.spinnerVAngle)).setSelection(p_sp.getInt("VAngle",0));

        // Maker, DataBit, ParityBit
        ((Spinner) findViewById(R.id.spinnerMaker)).setSelection(p_sp.getInt("Maker",0));
        ((Spinner) findViewById(R.id.spinnerDataBit)).setSelection(p_sp.getInt("DataBit",0));
        ((Spinner) findViewById(R.id.spinnerParityBit)).setSelection(p_sp.getInt("ParityBit",2));
    }

    private void saveValues() {
        // エディタオブジェクトを取得
        SharedPreferences.Editor
                editor = p_sp.edit();

        // データをセット
        // ScaleFactor
        editText = (EditText) findViewById(R.id.edit_ScaleFactor);
        Double d;
        try {
            d = Double.parseDouble(editText.getText().toString());
            // Accepts values from 0.9991 to 1.0009 inclusive: 1.0005 is kept, while 1.002, 0.99 or
            // text that does not parse is replaced by the val_ScaleFactor resource with a toast.
            // The field text, not the parsed number, is stored, so "1.0005" stays as typed.
            if (d > 1.0009 || d < 0.9991) {
                editText.setText(getString(R.string.val_ScaleFactor));
                ToastShow(getString(R.string.msg_ScaleFactor), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            editText.setText(getString(R.string.val_ScaleFactor));
            ToastShow(getString(R.string.msg_ScaleFactor), Toast.LENGTH_LONG);
        }
        editor.putString("Scale", editText.getText().toString());

        // GuideMsg
        editor.putInt("GuideMsg", ((Spinner) findViewById(R.id.spinnerGuideMsg)).getSelectedItemPosition());

        // VAngle
        int iChk = ((Spinner) findViewById(R.id.spinnerVAngle)).getSelectedItemPosition();
        editor.putInt("VAngle", iChk);
        // Positions 0 and 1 also overwrite the three stored inputV strings; any other position
        // stores only VAngle and leaves those strings as they were.
        if (iChk == 0) {
            // 天頂角 0
            editor.putString("inputVD", "90");
            editor.putString("inputVM", "0");
            editor.putString("inputVS", "0");
        } else if (iChk == 1) {
            // 水平角 0
            editor.putString("inputVD", "0");
            editor.putString("inputVM", "0");
            editor.putString("inputVS", "0");
        }

        // Maker, DataBit, ParityBit
        editor.putInt("Maker", ((Spinner) findViewById(R.id.spinnerMaker)).getSelectedItemPosition());
        editor.putInt("DataBit", ((Spinner) findViewById(R.id.spinnerDataBit)).getSelectedItemPosition());
        editor.putInt("ParityBit", ((Spinner) findViewById(R.id.spinnerParityBit)).getSelectedItemPosition());

        // データの保存
        editor.apply();
        editor.commit();
    }
}
