package com.elvinix.share.base.util;

import android.content.Context;

import com.common.utils.SpUtils;

/**
 * Prefs for data shipped with the app, such as the version of the copied city.db.
 */
public class PrefsUtils {
	private static final String PRE_CITY_DB_VERSION = "pre_city_db_version";

	public static int getCityDbVersion(Context context) {
		return SpUtils.getInt(context, PRE_CITY_DB_VERSION, 0);
	}

	public static void setCityDbVersion(Context context, int version) {
		SpUtils.putInt(context, PRE_CITY_DB_VERSION, version);
	}

	/**
	 * Runs after an app upgrade: forgets the city.db version, so the shipped city.db is copied again.
	 */
	public static void handleUpgrade(Context context) {
		setCityDbVersion(context, 0);
	}
}
