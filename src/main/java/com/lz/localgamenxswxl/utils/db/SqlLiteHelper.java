/*
 * Creates and names the database file that DbService uses and defines its single game record
 * table.
 */
package com.lz.localgamenxswxl.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper extends SQLiteOpenHelper {
    private static final int DBVersion = 1;
    /**
     * Read by DbService as the table name in each of its statements.
     */
    public final String TABLE_Lxjl = "table_lxjl";   // 游戏记录表

    public SqlLiteHelper(Context ctx) {
        super(ctx, "nxswxl" + ".db", null, DBVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file is first created. Each record holds user id, mode, hard
        // type, spend time, a day string and insert time in seconds.
        db.execSQL("create table if not exists " + TABLE_Lxjl + "(" +
                "uid integer default 0, " +
                "mtype text null, " +
                "hardtype text null, " +
                "spendtime integer default 0," +
                "dtime text null, " +
                "itime integer default 0" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
