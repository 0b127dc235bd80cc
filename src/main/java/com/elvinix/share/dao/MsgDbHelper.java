/*
 * Opens msg.db at schema version 2 through SysMsgTable: it creates the sys_msg table on first use
 * and drops and recreates it when an older version is found.
 */
package com.elvinix.share.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MsgDbHelper extends SQLiteOpenHelper{

    // 数据库版本
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "msg.db";

    MsgDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SysMsgTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SysMsgTable.upgradeTable(db, oldVersion, newVersion);
    }
}
