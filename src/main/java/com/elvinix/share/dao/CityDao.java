/*
 * Reads province and sub-area rows from AreaTable in a city database that is shipped as an asset.
 * initCityDb must run first: it copies the asset into the app-private sql directory when the
 * stored city-db version is not 2, then reopens the shared connection held by CityDbHelper.
 * getProvinces and getChildAreas query that connection and map each row into a CityEntity. Both
 * return an empty list when nothing matches or the query fails.
 */
package com.elvinix.share.dao;

import android.content.Context;
import android.database.Cursor;

import com.elvinix.share.base.util.PrefsUtils;
import com.elvinix.share.base.util.StreamUtils;
import com.elvinix.share.network.entities.CityEntity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市信息操作
 */
public class CityDao {

    /**
     * 初始化城市表
     */
    public static void initCityDb(Context context) {
        // The version is saved only after the copy succeeds, so a failed copy is retried on the
        // next call; once it is 2, later calls skip the copy and use the existing file.
        if(PrefsUtils.getCityDbVersion(context) != 2) {
            try {
                InputStream inputStream = context.getAssets().open("city.db");
                File dir = context.getDir("sql", Context.MODE_PRIVATE);
                File temp = new File(dir.getAbsolutePath() + File.separator + "city.db");
                StreamUtils.saveToFile(inputStream, temp.getAbsolutePath());
                PrefsUtils.setCityDbVersion(context, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reopened even when no copy happened, so the shared connection always points at the file
        // currently on disk; the new helper instance only serves to reach the static connection.
        new CityDbHelper(context).reopenDatabase(context);
    }

    /**
     * 获取省份信息
     */
    public static List<CityEntity> getProvinces(Context context) {
        List<CityEntity> cityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Selects only rows whose Level is 1, with no ORDER BY clause.
            cursor = CityDbHelper.getDatabase(context).query(AreaTableHelper.TABLE_NAME, null, AreaTableHelper.COLUMN_LEVEL + " = 1", null, null, null, null);
            // The count check guards the do-while loop, which would otherwise read a row from an
            // empty cursor.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CityEntity city = new CityEntity();
                    city.setId(cursor.getString(cursor.getColumnIndex(AreaTableHelper.COLUMN_AREAID)));
                    city.setName(cursor.getString(cursor.getColumnIndex(AreaTableHelper.COLUMN_NAME)));
                    city.setParentId(cursor.getString(cursor.getColumnIndex(AreaTableHelper.COLUMN_PARENTID)));
                    city.setLevel(cursor.getInt(cursor.getColumnIndex(AreaTableHelper.COLUMN_LEVEL)));
                    city.setName(cursor.getString(cursor.getColumnIndex(AreaTableHelper.COLUMN_NAME)));
                    cityList.add(city);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any query or column error is printed, and the rows read up to that point are
            // returned.
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityList;
    }

    /**
     * 获取该地区下子地区信息
     *
     * @param areaId 地区标识
     */
    public static List<CityEntity> getChildAreas(Context context, String areaId) {
        List<CityEntity> cityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = AreaTableHelper.COLUMN_PARENTID + " = ?";
            // The area id is bound as a selection argument rather than joined into the clause; an
            // id with no matching Parentid gives an empty list.
            cursor = CityDbHelper.getDatabase(context).query(AreaTableHelper.TABLE_NAME, null,
                    sql, new String[]{areaId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CityEntity city = new CityEntity();
                    city.setId(cursor.getString(cursor.getColumnIndex(AreaTableHelper.COLUMN_AREAID)));
                    city.setName(cursor.getString(cursor.getColumnIndex(AreaTableHelper.COLUMN_NAME)));
                    city.setParentId(cursor.getString(cursor.getColumnIndex(AreaTableHelper.COLUMN_PARENTID)));
                    city.setLevel(cursor.getInt(cursor.getColumnIndex(AreaTableHelper.COLUMN_LEVEL)));
                    city.setName(cursor.getString(cursor.getColumnIndex(AreaTableHelper.COLUMN_NAME)));
                    cityList.add(city);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityList;
    }
}
