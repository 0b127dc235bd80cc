/*
 * Holds one static SQLiteDatabase connection to city.db in the app-private sql directory, shared
 * by CityDao. getDatabase opens it lazily and reopenDatabase replaces it after the file is
 * recopied. The connection is opened directly from that file, so SQLiteOpenHelper's version check
 * and its onCreate and onUpgrade callbacks do not run for it.
 */
package com.elvinix.share.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class CityDbHelper extends SQLiteOpenHelper {

    // 数据库版本
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "city.db";

    private static CityDbHelper instance = null;

    /**
     * Shared across all instances; getDatabase and reopenDatabase both assign it.
     */
    private static SQLiteDatabase database = null;

    CityDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so concurrent first calls open only one connection; later calls return the
     * connection already open.
     */
    static synchronized SQLiteDatabase getDatabase(Context context) {
        if(database == null) {
            File dir = context.getDir("sql", Context.MODE_PRIVATE);
            File temp = new File(dir.getAbsolutePath() + File.separator + DATABASE_NAME);
            database =  SQLiteDatabase.openOrCreateDatabase(temp, null);
        }
        return database;
    }

    /**
     * Closes the current connection before opening a new one on the same path.
     */
    void reopenDatabase(Context context) {
        if(database != null)
            database.close();
        File dir = context.getDir("sql", Context.MODE_PRIVATE);
        File temp = new File(dir.getAbsolutePath() + File.separator + DATABASE_NAME);
        database =  SQLiteDatabase.openOrCreateDatabase(temp, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AreaTableHelper.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AreaTableHelper.upgradeTable(db, oldVersion, newVersion);
    }
}
