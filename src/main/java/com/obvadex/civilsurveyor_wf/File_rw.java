/*
 * Screen with Save and Load buttons that exchange the coordinates table in the local database with
 * a CSV document chosen through the system document picker. A button launches the picker,
 * onActivityResult shows a confirmation dialog, and the dialog's OK button either clears the table
 * and reads the chosen file into it or writes the table into the new file, both through fileIO.
 * The database handle is a static field opened in onCreate and closed in onDestroy. fUri carries
 * the chosen document from the picker result to LoadFile or SaveFile.
 */
package com.obvadex.civilsurveyor_wf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class File_rw extends AppCompatActivity{

    /**
     * Platform line separator, used only to break lines in the confirmation message.
     */
    private String CRLF = System.getProperty("line.separator");
    private SharedPreferences p_sp;

    private Button btn;
    /**
     * Holds the document from the latest picker result; LoadFile and SaveFile read it here rather
     * than taking a parameter.
     */
    private Uri fUri;
    private String loadfilename;
    private String savefilename;
    /**
     * Request codes that let onActivityResult tell an open result from a create result.
     */
    private static final int OPEN_DOCUMENT_REQUEST = 1;
    private static final int CREATE_DOCUMENT_REQUEST = 2;

    /**
     * Static; each onCreate opens it and onDestroy closes it.
     */
    static SQLiteDatabase db;

    //-----------------------------------------------
    //	各種処理
    //-----------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_rw);

        // MainActivity.sp must already be set, because onResume and saveValues use p_sp without a
        // null check.
        p_sp = MainActivity.sp;
        readValues();

        //Local Database
        db = new DBHelper(getApplicationContext()).getWritableDatabase();

        //Button処理
        btn = (Button)findViewById(R.id.btn_save);
        btn.setTextSize(20);
        // Both listeners discard any exception that GetFileUri throws.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    GetFileUri("S");
                } catch ( Exception e){
                }
            }
        });

        btn = (Button)findViewById(R.id.btn_load);
        btn.setTextSize(20);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    GetFileUri("L");
                } catch ( Exception e){
                }
            }
        });
    }
    /**
     * Mode "L" opens an existing document and "S" creates a new one; any other mode does nothing.
     * The result arrives later in onActivityResult under the matching request code.
     */
    private void GetFileUri(String str_mode) throws Exception{
        if(str_mode.equals("L")) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // The CSV type filters what the picker offers; for a new document it also sets the
            // type of the created file.
            intent.setType("text/comma-separated-values");
            try {
                startActivityForResult(intent, OPEN_DOCUMENT_REQUEST);
            } catch (Exception e) {
                Toast.makeText(this, "Select File Faild.", Toast.LENGTH_LONG).show();
            }
        }
        else if(str_mode.equals("S")) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.setType("text/comma-separated-values");
            // Suggested file name shown in the create picker; the user may change it.
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.untitle_file_name));
            try {
                startActivityForResult(intent, CREATE_DOCUMENT_REQUEST);
            } catch (Exception e) {
                Toast.makeText(this, "Select File Faild.", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent resultData) {
        // A cancelled picker ends here with no message.
        if (resultCode == RESULT_OK) {
            try {
                // A missing result Intent or URI throws inside this try and only shows "File
                // Error.".
                fUri = resultData.getData();
                // The File object wraps the URI path only to show it in the save message; nothing
                // is read or written through it.
                File myFile = new File(fUri.getPath());
                String dlg_msg = "";
                if (requestCode == OPEN_DOCUMENT_REQUEST) {
                    dlg_msg = getString(R.string.confilm_replase);
                } else if (requestCode == CREATE_DOCUMENT_REQUEST) {
                    dlg_msg = getString(R.string.confilm_save_here) + CRLF + myFile.getPath();
                }

                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.message))
                        .setMessage(dlg_msg + CRLF + " O K ? ")
                        .setPositiveButton("O K", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // requestCode is final so this listener can still tell load from
                                // save when OK is pressed, after onActivityResult has returned.
                                if (requestCode == OPEN_DOCUMENT_REQUEST) {        //Load
                                    // LoadFile overwrites this value with the name from
                                    // fileIO.getPath before showing it.
                                    loadfilename = fUri.getPath();
                                    try {
                                        // The table is emptied before reading, so if LoadFile then
                                        // fails the table stays empty and only a failure toast
                                        // appears.
                                        db_alldel();
                                        LoadFile();
                                    } catch (Exception ee){
                                        Toast.makeText(File_rw.this, getString(R.string.fileIO_load_failed), Toast.LENGTH_LONG).show();
                                    }
                                } else if (requestCode == CREATE_DOCUMENT_REQUEST) {  //Save
                                    savefilename = fUri.getPath();
                                    try {
                                        SaveFile();
                                    } catch (Exception ee){
                                        Toast.makeText(File_rw.this, getString(R.string.fileIO_save_failed), Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing
                            }
                        })
                        .create()
                        .show();
            } catch (Exception e){
                Toast.makeText(this, "File Error.", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Removes every row, then resets SQLite's autoincrement counter for the table so reloaded
     * points get _id values from 1 again; any failure is ignored.
     */
    private void db_alldel(){
        try {
            db.delete("coordinates", null, null);
            db.execSQL("update sqlite_sequence set seq=0 where name='coordinates';");
        }
        catch (Exception e){
        }
    }
    /**
     * Deletes the chosen document only when its size is 0. The size comes from the File for file:
     * URIs and from the provider's OpenableColumns.SIZE for content: URIs, and each step reports
     * through toasts.
     */
    private void file_delete(Uri fUri, Intent resultData){

        try {
            String scheme = fUri.getScheme();
            File myFile = new File(fUri.getPath());

            if ("file".equals(scheme)) {
                //ファイル形式が レガシー形式(/storage/emurated/0)のとき
                String tmp = "";
                Boolean flg = false;
                long size = myFile.length();
                if (size == 0) {
                    flg = myFile.delete();
                    Toast.makeText(this, getString(R.string.deleted), Toast.LENGTH_LONG).show();
                }
                tmp = flg.toString();
                Toast.makeText(this, "flg: " + tmp, Toast.LENGTH_LONG).show();
            }
            else if ("content".equals(scheme)) {
                int flg = 0;
                //ファイル形式が ストレージアクセスフレームワーク形式(/document/....)のとき
                Cursor returnCursor = getApplicationContext().getContentResolver().query(fUri, null, null, null, null);
                returnCursor.moveToFirst();
                long size = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
                Toast.makeText(this, "filesize: " + size, Toast.LENGTH_LONG).show();
                returnCursor.close();
                if (size == 0) {
                    flg = this.getContentResolver().delete(resultData.getData(), null, null);
                    Toast.makeText(this, getString(R.string.deleted), Toast.LENGTH_LONG).show();
                }
                Toast.makeText(this, "flg: " + Integer.toString(flg), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e){
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the opened stream and the database to fileIO.LoadCsvFile and counts a return above 0
     * as success. The stream is closed in finally even if loading throws, and any exception goes
     * on to the dialog's failure toast.
     */
    private void LoadFile() throws Exception{
        InputStream csvInput = null;

        csvInput = getContentResolver().openInputStream(fUri);
        try {
            loadfilename = fileIO.getPath(this, fUri);
            if (fileIO.LoadCsvFile(this, csvInput, db) > 0)
                Toast.makeText(this, loadfilename + " Loaded.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, getString(R.string.fileIO_load_failed), Toast.LENGTH_LONG).show();
        } finally {
            csvInput.close();
        }
    }
    /**
     * Writes the table to the chosen document through fileIO.SaveCsvFile and counts a return above
     * 0 as success; any exception reaches the dialog's failure toast.
     */
    private void SaveFile() throws Exception{
        OutputStream csvOutput = null;
        OutputStream emptyOutput = null;
        // The first stream is opened and closed with nothing written; only the second stream
        // receives the CSV data.
        emptyOutput = getContentResolver().openOutputStream(fUri);
        savefilename = fileIO.getPath(this, fUri);
        emptyOutput.close();

        csvOutput = getContentResolver().openOutputStream(fUri);
        try {
            savefilename = fileIO.getPath(this, fUri);
            if (fileIO.SaveCsvFile(this, csvOutput, db) > 0)
                Toast.makeText(this, savefilename + " Saved.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, getString(R.string.fileIO_save_failed), Toast.LENGTH_LONG).show();
        } finally {
            // Closed in finally so the document is released even when SaveCsvFile throws.
            csvOutput.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A result of -1 from calc.checkRegistID shows a notice each time the screen resumes.
        if (calc.checkRegistID(p_sp.getString("regi_no", "").toString()) == -1)
            Toast.makeText(this, getString(R.string.msg_send0) + getString(R.string.msg_send3), Toast.LENGTH_LONG).show();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the static handle that onCreate opened; File_rw.db needs a new onCreate before it
        // is used again.
        db.close();
    }

    //Preferencesへの保存
    private void saveValues() {
        SharedPreferences.Editor editor = p_sp.edit();

        editor.apply();
        editor.commit();
    }
    //Preferencesからの復帰
    private void readValues() {
    }
}
