/*
 * Defines the sys_msg table of msg.db and the column names that SysMsgProvider and its callers
 * share. It also creates or rebuilds the table for MsgDbHelper.
 */
package com.elvinix.share.dao;

import android.database.sqlite.SQLiteDatabase;

import com.common.utils.LogUtils;

/**
 * _id is an INTEGER PRIMARY KEY and so aliases SQLite's rowid, while msg_id is a separate TEXT
 * column; SysMsgProvider addresses single messages by msg_id.
 */
public class SysMsgTable {

    // Logcat tag
    private static final String TAG = SysMsgTable.class.getSimpleName();

    // 表名
    public static final String TABLE_NAME = "sys_msg";

    // 表主键
    public static final String COLUMN_ID = "_id";

    // 系统消息主键
    public static final String COLUMN_MSG_ID = "msg_id";

    // 系统消息创建时间
    public static final String COLUMN_CREATE_TIME = "create_time";

    // 系统消息标题
    public static final String COLUMN_TITLE = "title";

    // 系统消息字符串链接
    public static final String COLUMN_URL = "url";

    // 系统消息字描述
    public static final String COLUMN_MSG_DES = "msg_des";

    // 系统消息类型
    public static final String COLUMN_MSG_TYPE = "msg_type";

    // 表创建语句
    private static final String CREATE_TABLE = "create table " + TABLE_NAME
            + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_MSG_ID + " TEXT, "
            + COLUMN_CREATE_TIME + " TEXT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_URL + " TEXT, "
            + COLUMN_MSG_DES + " TEXT, "
            + COLUMN_MSG_TYPE + " INTEGER);";

    public static void createTable(SQLiteDatabase database){
        database.execSQL(CREATE_TABLE);
    }

    /**
     * Any version change drops the table and recreates it empty, so stored messages are lost;
     * oldVersion and newVersion are only logged.
     */
    static void upgradeTable(SQLiteDatabase db, int oldVersion,
                             int newVersion) {
        LogUtils.debug(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        createTable(db);
    }

}
