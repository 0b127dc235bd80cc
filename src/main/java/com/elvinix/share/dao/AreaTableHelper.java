/*
 * Defines the AreaTable schema of the city database and creates or rebuilds that table on an
 * SQLiteDatabase passed in by the open helper. Every column is TEXT except Level, which is an
 * INTEGER.
 */
package com.elvinix.share.dao;

import android.database.sqlite.SQLiteDatabase;

import com.common.utils.LogUtils;

/**
 * 地区表操作类
 */
class AreaTableHelper {

    // Logcat tag
    private static final String TAG = AreaTableHelper.class.getSimpleName();

    // 表名
    public static final String TABLE_NAME = "AreaTable";

    // 地区标识
    public static final String COLUMN_AREAID = "AreaId";

    // 是否是热门城市
    public static final String COLUMN_ISHOT = "Ishot";

    // 城市名称
    public static final String COLUMN_NAME = "Name";

    // 父地区
    public static final String COLUMN_PARENTID = "Parentid";

    /**
     * CityDao treats rows with Level 1 as provinces and finds child areas through Parentid.
     */
    public static final String COLUMN_LEVEL = "Level";

    // 表创建语句
    private static final String CREATE_TABLE = "create table " + TABLE_NAME
            + "(" + COLUMN_AREAID + " TEXT, "
            + COLUMN_ISHOT + " TEXT, "
            + COLUMN_NAME + " TEXT, "
            + COLUMN_PARENTID + " TEXT, "
            + COLUMN_LEVEL + " INTEGER);";

    public static void createTable(SQLiteDatabase database){
        database.execSQL(CREATE_TABLE);
    }

    /**
     * Drops the table and creates it again empty, so any rows in it are lost on upgrade; the two
     * versions are only logged.
     */
    static void upgradeTable(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        LogUtils.debug(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        createTable(db);
    }

}
