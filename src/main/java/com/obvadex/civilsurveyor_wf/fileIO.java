/*
 * Moves point coordinates between CSV text and the "coordinates" SQLite table, and turns a content
 * Uri into a file path or cuts a file extension. LoadCsvFile parses each line and inserts or
 * updates a row by point name. SaveCsvFile reads every row through the shared clm column list and
 * writes the same column layout back out, numbering lines from 1. Both CSV methods return 1 when
 * the stream was processed to its end and -1 otherwise, and depend on calc helpers for converting
 * values and looking up point names.
 */
package com.obvadex.civilsurveyor_wf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class fileIO {

    // 座標情報配列
    private static String[] clm = {"_id", "ptname", "n", "e", "z",
            "info01","info02","info03","info04","info05","info06","info07","info08"};
    private static String CRLF = System.getProperty("line.separator");

   /****************************************************************
    *
    * @param c:context
    * @param is:InputStream
    * @param surdb
    * @return int
    *
    *　概　要：ＣＳＶファイルの読み込み
    *
    *　引　数：c (IN) Context
    *　　　　　is (IN) InputStream
    *
    * 返り値： 正常：１
    *　　　　　　異常：−１
    *
    * 備考：　（１）　CSV形式
    *　　　　　　　　　 例
    *　　　　　　　　　　No,ptname,n,e,z,info01,info02,info03,info04,info05
    *　　　　　　　　　　1,D1,-162.871,-87.541,49.483,D50,Control,factSAT,0.000,0.000
    *　　　　　　　　　　2,D2,-180.55,-8.15,49.675,D50,Control,factSAT,0.000,0.000
    *　（２）一行のデータが少ない場合は次行に進む
    *　（３）同じ点名があれば上書きされる
    *
    *****************************************************************/
    public static int LoadCsvFile(Context c, InputStream is, SQLiteDatabase surdb) throws Exception {
        int flg;            // 戻値
        BufferedReader br;  // ファイル読み込み用バッファ
        String line;        // 一行読み込みデータ
        String[] res;       // スプリット後の配列
        boolean nullData;

        flg = -1;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            try {
                while ((line = br.readLine()) != null) { // 一行分読み込み
                    // split ptname,n,e,z
                    res = line.split(",", -1);
                    ContentValues insertValues = new ContentValues();
                    // Lines with fewer than five fields are skipped without notice; field 0, the
                    // row number, is never read.
                    if (res.length >= 5) { // data check
                        try {
                            // ptname
                            insertValues.put("ptname", res[1].replaceAll(" ", ""));//空白文字除去
                            // n,e,z (null or Wrong Format to 0.0)
                            nullData = res[2].replaceAll(" ", "").equals("");
                            // A coordinate that is empty or only spaces is stored as "0.0";
                            // anything else goes through calc.Str2DecimalString.
                            if (nullData) {
                                insertValues.put("n", "0.0");
                            } else {
                                insertValues.put("n", calc.Str2DecimalString(res[2]));
                            }
                            if (res[3].replaceAll(" ", "").equals("")) {
                                insertValues.put("e", "0.0");
                            } else {
                                insertValues.put("e", calc.Str2DecimalString(res[3]));
                            }
                            if (res[4].replaceAll(" ", "").equals("")) {
                                insertValues.put("z", "0.0");
                            } else {
                                insertValues.put("z", calc.Str2DecimalString(res[4]));
                            }
                            // info01,02,03,04 are option
                            try {
                                insertValues.put("info01", res[5]);
                            } catch (Exception e) {
                                insertValues.put("info01", "");
                            }
                            try {
                                insertValues.put("info02", res[6]);
                            } catch (Exception e) {
                                insertValues.put("info02", "");
                            }
                            try {
                                insertValues.put("info03", res[7]);
                            } catch (Exception e) {
                                insertValues.put("info03", "");
                            }
                            try {
                                insertValues.put("info04", res[8]);
                            } catch (Exception e) {
                                insertValues.put("info04", "");
                            }
                            // info05,06,07,08 are option
                            try {
                                insertValues.put("info05", res[9]);
                            } catch (Exception e) {
                                insertValues.put("info05", "");
                            }
                            try {
                                insertValues.put("info06", res[10]);
                            } catch (Exception e) {
                                insertValues.put("info06", "");
                            }
                            try {
                                insertValues.put("info07", res[11]);
                            } catch (Exception e) {
                                insertValues.put("info07", "");
                            }
                            try {
                                insertValues.put("info08", res[12]);
                            } catch (Exception e) {
                                insertValues.put("info08", "");
                            }
                            // A negative result from calc.ptnameCheckExist inserts a new row;
                            // otherwise the row with the _id from calc.ptnameGetid is updated, so
                            // a later line with the same name replaces an earlier one.
                            if (calc.ptnameCheckExist(res[1].replaceAll(" ", ""), surdb) < 0) {
                                // Insert
                                surdb.insert("coordinates", null, insertValues);
                            } else {
                                // Update
                                surdb.update("coordinates", insertValues, "_id = ?", new String[]{calc.ptnameGetid(res[1].replaceAll(" ", ""), surdb).toString()});
                            }
                        } catch (Exception e) {
                            // エラーを通知して次行へ（通知に失敗した場合は異常終了）
                            Toast.makeText(c, "load error: " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Reached only after every line has been read; a failing line is reported by toast
                // and does not stop the method returning 1.
                flg = 1;
            } catch (Exception e) {
            } finally {
                // The reader is closed whether or not reading finished, and an exception from
                // close is swallowed by the outer catch.
                br.close();
            }
        } catch (Exception e) {}
        return flg;
    }



    /****************************************************************
    *
    * @param c
    * @param os
    * @param surdb
    * @return int
    *
    *　概　要：座標データベースよりＣＳＶファイルを作成する
    *
    *　引　数：c (IN) Context
    *　　　　　os (IN) OutputStream
    *
    * 返り値： 正常：１
    *　　　　　　異常：−１
    *
    * 備考：　（１）No,ptname,n,e,z,info01～info08
    *
    ****************************************************************/
    public static int SaveCsvFile(Context c, OutputStream os, SQLiteDatabase surdb) throws Exception {
        int flg;            // 戻値
        Cursor cs = null;
        String[] c_ptname;
        String[] c_n;
        String[] c_e;
        String[] c_z;
        String[] c_i1;
        String[] c_i2;
        String[] c_i3;
        String[] c_i4;
        String[] c_i5;
        String[] c_i6;
        String[] c_i7;
        String[] c_i8;

        flg = -1;
        try {
            // copy cursor
            cs = surdb.query("coordinates", clm, null, null, null, null, "_id DESC");
            c_ptname = new String[cs.getCount()];//絞り込み後の行数
            c_n = new String[c_ptname.length];
            c_e = new String[c_ptname.length];
            c_z = new String[c_ptname.length];
            c_i1 = new String[c_ptname.length];
            c_i2 = new String[c_ptname.length];
            c_i3 = new String[c_ptname.length];
            c_i4 = new String[c_ptname.length];
            c_i5 = new String[c_ptname.length];
            c_i6 = new String[c_ptname.length];
            c_i7 = new String[c_ptname.length];
            c_i8 = new String[c_ptname.length];
            int i = 0;
            // The cursor moves to the first row for i = 0 and advances once per later row, so each
            // array slot holds one row. An empty table skips the loop, writes nothing and still
            // returns 1.
            while (i < c_ptname.length) {
                // get Cursor Data
                if (i == 0) {
                    cs.moveToFirst();
                } else {
                    cs.moveToNext();
                }
                c_ptname[i] = cs.getString(cs.getColumnIndex("ptname"));
                c_n[i] = cs.getString(cs.getColumnIndex("n"));
                c_e[i] = cs.getString(cs.getColumnIndex("e"));
                c_z[i] = cs.getString(cs.getColumnIndex("z"));
                c_i1[i] = cs.getString(cs.getColumnIndex("info01"));
                c_i2[i] = cs.getString(cs.getColumnIndex("info02"));
                c_i3[i] = cs.getString(cs.getColumnIndex("info03"));
                c_i4[i] = cs.getString(cs.getColumnIndex("info04"));
                c_i5[i] = cs.getString(cs.getColumnIndex("info05"));
                c_i6[i] = cs.getString(cs.getColumnIndex("info06"));
                c_i7[i] = cs.getString(cs.getColumnIndex("info07"));
                c_i8[i] = cs.getString(cs.getColumnIndex("info08"));
                // 書き込み
                i = i + 1;
                // i has already been incremented, so it is the 1-based line number and i - 1
                // indexes the row just read. Each line has thirteen fields in LoadCsvFile's
                // layout, each value passed through calc.replaceStr, encoded with the platform
                // default charset by getBytes.
                os.write((i + "," + calc.replaceStr(c_ptname[(i - 1)])
                        + "," + calc.replaceStr(c_n[i - 1])
                        + "," + calc.replaceStr(c_e[i - 1])
                        + "," + calc.replaceStr(c_z[i - 1])
                        + "," + calc.replaceStr(c_i1[i - 1])
                        + "," + calc.replaceStr(c_i2[i - 1])
                        + "," + calc.replaceStr(c_i3[i - 1])
                        + "," + calc.replaceStr(c_i4[i - 1])
                        + "," + calc.replaceStr(c_i5[i - 1])
                        + "," + calc.replaceStr(c_i6[i - 1])
                        + "," + calc.replaceStr(c_i7[i - 1])
                        + "," + calc.replaceStr(c_i8[i - 1])
                        + CRLF).getBytes());
            }
            // Skipped if an exception occurs, which returns -1.
            flg = 1;
        } catch (Exception e) {
        } finally {
            // The cursor is closed on success and failure alike; os is left open for the caller.
            if (cs != null) cs.close();
        }

        return flg;
    }

   /****************************************************************
    *
    * @param ctx：Context
    * @param uri：Uri
    * @return String
    *
    *　概　要：UriよりPathを取得する
    *
    *　引　数：ctx (IN) Context
    *　　　　　uri (IN) Uri
    *
    * 返り値： Path
    *
    ****************************************************************/
    public static String getPath(Context ctx, Uri uri) {
        String fpath;
        String[] columns = new String[] { MediaStore.Images.Media.DATA };
        // Asks the content resolver for the MediaStore DATA column of the Uri.
        Cursor cursor = ctx.getContentResolver().query(uri, columns, null, null, null);
        // A null cursor returns null directly, without the uri.getPath fallback used below.
        if (null == cursor) {
            fpath = null;
        }else{
            if (cursor.moveToFirst()) {
                fpath = cursor.getString(0);
            } else {
                fpath = null;
            }
            cursor.close();
            // 取得に失敗した場合はuriのパスを使う
            if (null==fpath) {
                fpath = uri.getPath();
            }
        }
        return fpath;
    }

   /****************************************************************
    *
    * @param path
    * @return String
    *
    *　概　要：拡張子を取り除く
    *
    *　引　数：path (IN) String
    *
    * 返り値： path
    *
    * 備考：Pathの"."以降の文字列を削除
    *
    ****************************************************************/
    public static String getPreffix(String path) {
        int pos;
        if (path == null) {
            return  null;
        }else {
            // Removes text after the last dot of the file name. For example, "/a.b/c.csv" becomes
            // "/a.b/c", and "/a.b/c", with no dot in its file name, is returned unchanged.
            pos = path.lastIndexOf(".");
            // Comparing with the last slash ignores dots in directory names; with no dot at all
            // pos is -1, which never exceeds lastIndexOf's result of at least -1. A name that is
            // only an extension, such as "/d/.csv", becomes "/d/".
            if(pos > path.lastIndexOf("/")) {
                path = path.substring(0, pos);
            }
            return path;
        }
    }

}
