package com.elvinix.share.base.util;

import android.content.Context;

import com.common.utils.SpUtils;

/**
 * App-level SharedPreferences: the last launched version, the "update later" time and the state
 * of the latest system message. Long values are stored as text.
 */
public class AppVersionStore {
	private static final String PRE_VERSION_CODE = "pre_version_code";
	private static final String PRE_IGNORE_UPDATE_TIME = "pre_ignore_update_time";
	private static final String PRE_LAST_MSG_ID = "pre_last_msg_id";
	private static final String PRE_LAST_MSG_TITLE = "pre_last_msg_title";
	private static final String PRE_LAST_MSG_TIME = "pre_last_msg_time";
	private static final String PRE_SYS_MSG_READ = "pre_sys_msg_read";
	private static final String PRE_PAY_AMOUNT = "pre_pay_amount";

	public static int getVersionCode(Context context) {
		return SpUtils.getInt(context, PRE_VERSION_CODE, 0);
	}

	public static void saveVersionCode(Context context, int versionCode) {
		SpUtils.putInt(context, PRE_VERSION_CODE, versionCode);
	}

	/**
	 * When the user chose "update later", in milliseconds; 0 when not set.
	 */
	public static long getIgnoreUpdateTime(Context context) {
		return getLong(context, PRE_IGNORE_UPDATE_TIME);
	}

	public static void setIgnoreUpdateTime(Context context, long time) {
		SpUtils.putString(context, PRE_IGNORE_UPDATE_TIME, String.valueOf(time));
	}

	public static long getLastMsgId(Context context) {
		return getLong(context, PRE_LAST_MSG_ID);
	}

	public static void setLastMsgId(Context context, long id) {
		SpUtils.putString(context, PRE_LAST_MSG_ID, String.valueOf(id));
	}

	public static String getSysMsgContent(Context context) {
		return SpUtils.getString(context, PRE_LAST_MSG_TITLE, "");
	}

	public static void setLastMsgTitle(Context context, String title) {
		SpUtils.putString(context, PRE_LAST_MSG_TITLE, title);
	}

	public static String getSysMsgTime(Context context) {
		return SpUtils.getString(context, PRE_LAST_MSG_TIME, "");
	}

	public static void setLastMsgTime(Context context, String time) {
		SpUtils.putString(context, PRE_LAST_MSG_TIME, time);
	}

	/**
	 * True until a system message arrives, and again once the message list has been opened.
	 */
	public static boolean isSysMsgRead(Context context) {
		return SpUtils.getInt(context, PRE_SYS_MSG_READ, 1) == 1;
	}

	public static void setSysMsgRead(Context context, boolean read) {
		SpUtils.putInt(context, PRE_SYS_MSG_READ, read ? 1 : 0);
	}

	/**
	 * The amount of the order being paid, in cents.
	 */
	public static void savePayAmount(Context context, int amount) {
		SpUtils.putInt(context, PRE_PAY_AMOUNT, amount);
	}

	private static long getLong(Context context, String key) {
		try {
			return Long.parseLong(SpUtils.getString(context, key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
