/*
 * Shows a form of user name, mail address, region spinner, device ID and registration number,
 * restored from and written back to the SharedPreferences shared through MainActivity.sp.
 * readValues fills the form in onCreate, and saveValues writes every field back on pause, stop,
 * send and an accepted registration number, so both must use the same keys. The send button
 * validates the form and hands a composed message to a mail app through an ACTION_SENDTO intent.
 * The register button only reveals the registration-number field, whose watcher saves once
 * calc.checkRegistID accepts the text.
 */
package com.obvadex.civilsurveyor_wf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class UserRegist_Activity extends AppCompatActivity {

    /**
     * Reused by several methods to point at whichever EditText they are reading, so after any call
     * it refers to the last field that call looked up.
     */
    private EditText editText;
    private SharedPreferences p_sp;
    private Button btn;
    /**
     * Line separator used to build the multi-line toast and mail text.
     */
    private String CRLF = System.getProperty("line.separator");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_regist_);

        // 前回値を読み込み
        p_sp = MainActivity.sp;
        readValues();
        // 登録番号入力欄を非表示
        show_UserRegist(-1);

        // 入力項目処理（登録番号）
        editText = (EditText) findViewById(R.id.ed_regi_no);
        // The watcher is attached only after readValues has restored the saved registration
        // number, so restoring that text does not fire the check, toast and save.
        editText.addTextChangedListener(userRsgistHandler);

        // 入力項目処理（送信保存）（メッセージ）
        String str_msg = getString(R.string.msg_send0) +
                getString(R.string.msg_send1) +
                getString(R.string.msg_send2);
        TextView tv = (TextView) findViewById(R.id.tv_msg);
        tv.setText(str_msg);

        // 入力項目処理（登録ボタン）
        btn = (Button) findViewById(R.id.btn_regist);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 登録番号入力欄の表示
                    show_UserRegist(1);
                } catch (Exception e) {
                    // Nothing
                }
            }
        });

        // 入力項目処理（送信ボタン）
        btn = (Button) findViewById(R.id.btn_send);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity in send_UserRegist throws ActivityNotFoundException when no app
                // handles a mailto intent; this catch swallows it, so nothing is shown to the
                // user.
                try {
                    // 送信処理
                    send_UserRegist();
                } catch (Exception e) {
                    //Nothing
                }
            }
        });
    }

    private TextWatcher userRsgistHandler = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 登録番号チェック処理
            if (calc.checkRegistID(s.toString()) > 0) {
                // 登録完了通知
                ToastShow(getString(R.string.msg_regist_true), Toast.LENGTH_LONG);
                // 登録完了状態を保存する
                saveValues();
            }
        }

    };

    /**
     * A positive flg shows the registration-number label and field; zero or negative hides them
     * with INVISIBLE, which keeps their layout space.
     */
    private void show_UserRegist(int flg) {
        if (flg > 0)
        {
            ((android.widget.TextView)findViewById(R.id.ttl_regi_no)).setVisibility(View.VISIBLE);
            ((android.widget.TextView)findViewById(R.id.ed_regi_no)).setVisibility(View.VISIBLE);
        }
        else
        {
            ((android.widget.TextView)findViewById(R.id.ttl_regi_no)).setVisibility(View.INVISIBLE);
            ((android.widget.TextView)findViewById(R.id.ed_regi_no)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs every check even after one fails, so each invalid field gets its own toast, and returns
     * true only when all three pass.
     */
    private boolean checkUserInfo() {
        boolean flag = true;
        String strwk;
        // 1 UserNameチェック
        editText = (EditText) findViewById(R.id.ed_username);
        if (editText.getText().toString().length() < 1)
        {
            flag = false;
            strwk = getString(R.string.msg_send_error) + CRLF + "Error in 1.UserName.";
            ToastShow(strwk, Toast.LENGTH_SHORT);
        }
        // 2 Mailチェック
        editText = (EditText) findViewById(R.id.ed_mail_address);
        strwk = editText.getText().toString();
        // A mail address passes when it has at least three characters and contains '@'; for
        // example "a@b" passes while "ab" and "abc" fail.
        if (strwk.length() < 3)
        {
            flag = false;
            strwk = getString(R.string.msg_send_error) + CRLF + "Error in 2.Mail";
            ToastShow(strwk, Toast.LENGTH_SHORT);
        }
        else if(!strwk.contains("@"))
        {
            flag = false;
            strwk = getString(R.string.msg_send_error) + CRLF + "Error in 2.Mail";
            ToastShow(strwk, Toast.LENGTH_SHORT);
        }
        // 3-Region
        Spinner spn_Region = (Spinner) findViewById(R.id.spn_region);
        // Region is checked from the stored preference rather than from the spinner, and position
        // 0 counts as no region chosen.
        if (p_sp.getInt("region", 0) <= 0)
        {
            flag = false;
            strwk = getString(R.string.msg_send_error) + CRLF + "Error in 3.Region.";
            ToastShow(strwk, Toast.LENGTH_SHORT);
        }
        return flag;
    }

    private void send_UserRegist() {
        // 保存
        saveValues();
        // 内容チェック
        if (checkUserInfo()) {
            String strwk;
            // 送信メール
            strwk = CRLF + getString(R.string.msg_send4);
            strwk = strwk + CRLF + "-------------------------";
            // 1 ユーザー名
            editText = (EditText) findViewById(R.id.ed_username);
            strwk = strwk + CRLF + editText.getText().toString();
            // 2 メールアドレス
            editText = (EditText) findViewById(R.id.ed_mail_address);
            strwk = strwk + CRLF + editText.getText().toString();
            // 3 リージョン
            Spinner spn_Region = (Spinner) findViewById(R.id.spn_region);
            strwk = strwk + CRLF + spn_Region.getSelectedItem().toString();
            // 4 デバイスID
            TextView tv_Devid = (TextView) findViewById(R.id.tv_dev_id);
            strwk = strwk + CRLF + tv_Devid.getText().toString();
            strwk = strwk + CRLF + "-------------------------";
            strwk = strwk + CRLF + getString(R.string.msg_send4);
            // The whole body is also shown as a long toast before the mail app opens.
            ToastShow(strwk,Toast.LENGTH_LONG);

            // インテントメーラー　呼び出し
            Intent intent = new Intent();
            // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the recipient
            // comes from the URI, the subject and body from the extras.
            intent.setAction(Intent.ACTION_SENDTO);
            // 宛先
            intent.setData(Uri.parse("mailto:registration@mail.example"));
            // 表題
            intent.putExtra(Intent.EXTRA_SUBJECT, "CivilSurveyor UserRegist");
            // 内容
            intent.putExtra(Intent.EXTRA_TEXT, strwk);
            // 起動
            startActivity(intent);

        }
    }

    private String get_AndroidID() {
        // AndroidIDを取得
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }

    private void ToastShow(String msg, int how_long) {
        Toast.makeText(this, msg, how_long).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 保存
        saveValues();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 保存
        saveValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void readValues() {
        // ユーザ情報関連情報を画面表示
        // 1-ユーザー名
        editText = (EditText) findViewById(R.id.ed_username);
        editText.setText(p_sp.getString("username", ""));
        // 2-メールアドレス
        editText = (EditText) findViewById(R.id.ed_mail_address);
        editText.setText(p_sp.getString("mailaddress", ""));
        // 3-リージョン
        Spinner spn_Region = (Spinner) findViewById(R.id.spn_region);
        // The stored region is a spinner position, not its label, so reordering the spinner
        // entries changes which region a stored value means.
        spn_Region.setSelection(p_sp.getInt("region", 0));
        // 4-デバイスID
        TextView tv_Devid = (TextView) findViewById(R.id.tv_dev_id);
        tv_Devid.setText(p_sp.getString("dev_id", ""));
        // 5-登録No
        editText = (EditText) findViewById(R.id.ed_regi_no);
        editText.setText(p_sp.getString("regi_no", ""));

        // デバイスIDが無いときはAndroidIDに
        if (tv_Devid.getText().equals("")) {
            tv_Devid.setText(get_AndroidID());
        } else if (tv_Devid.getText().length() < 2) {
            tv_Devid.setText(get_AndroidID());
        }
    }

    private void saveValues() {
        // エディタオブジェクトを取得
        SharedPreferences.Editor editor = p_sp.edit();
        // データをセット
        // 1-ユーザー名
        editText = (EditText) findViewById(R.id.ed_username);
        editor.putString("username", editText.getText().toString());
        // 2-メールアドレス
        editText = (EditText) findViewById(R.id.ed_mail_address);
        editor.putString("mailaddress", editText.getText().toString());
        // 3-リージョン
        Spinner spn_Region = (Spinner) findViewById(R.id.spn_region);
        editor.putInt("region", spn_Region.getSelectedItemPosition());
        // 4-デバイスID
        TextView tv_Devid = (TextView) findViewById(R.id.tv_dev_id);
        editor.putString("dev_id", tv_Devid.getText().toString());
        // 5-登録No
        editText = (EditText) findViewById(R.id.ed_regi_no);
        editor.putString("regi_no", editText.getText().toString());

        // データの保存
        editor.apply();
        editor.commit();

    }
}
