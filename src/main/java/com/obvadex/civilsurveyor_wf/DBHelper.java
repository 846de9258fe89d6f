/*
 * Opens, or creates on first use, the local SQLite database holding one coordinates table: an
 * autoincrement _id, a unique point name, and N, E, Z plus eight info columns, all stored as text.
 * Inserting a duplicate point name fails.
 */
package com.obvadex.civilsurveyor_wf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    // DB名
    static final String DB = "surveydata.db";

    //バージョンは手動で管理
    // DBパージョン(アップグレード時に利用)
    static final int DB_VERSION = 2;

    // テーブル生成処理
    static final String CREATE_TABLE0 = "create table coordinates ( _id integer primary key autoincrement," +
            "ptname text unique," +
            "n text not null," +
            "e text not null," +
            "z text not null," +
            "info01 text, info02 text, info03 text, info04 text," +
            " info05 text, info06 text, info07 text, info08 text);";

    // テーブル削除処理
    static final String DROP_TABLE0 = "drop table coordinates;";

    public DBHelper(Context context) {
        super(context, DB, null, DB_VERSION);
    }

    // DB生成時のみに呼ばれる
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE0);
    }

    // DBバージョンアップ時
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion){
        // Any version change drops the table and rebuilds it empty, so every stored point is lost
        // on upgrade.
        db.execSQL(DROP_TABLE0);
        onCreate(db);
    }

}
