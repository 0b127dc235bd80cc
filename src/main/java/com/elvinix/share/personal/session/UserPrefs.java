/*
 * Static get and set helpers over SpUtils for the signed-in user's token, id, name, phone, avatar,
 * IM signature, authentication status and real name, plus a separate authentication name and ID
 * card. Each key is a fixed string constant; string getters default to an empty string and the
 * status getter to 0. saveUser and clearUser touch overlapping but different sets of keys, so
 * which one ran last decides what later reads see.
 */
package com.elvinix.share.personal.session;

import android.content.Context;

import com.common.utils.SpUtils;
import com.elvinix.share.network.entities.UserEntity;

/**
 * 本地用户信息相关SharedPreferences数据帮助类
 */
public class UserPrefs {
	private static final String PRE_ID = "pre_user_id";
	private static final String PRE_NAME = "pre_user_name";
	private static final String PRE_PHONE = "pre_user_phone";
	private static final String PRE_TOKEN = "pre_user_token";
	private static final String PRE_IM_SIG = "pre_user_im_sig";
	private static final String PRE_AVATAR = "pre_user_avatar";
	private static final String PRE_AUTHEN_STATUS = "pre_user_authen";
	private static final String PRE_REAL_NAME = "pre_user_real_name";

	private static final String PRE_AUTHEN_NAME = "pre_authen_name";
	private static final String PRE_AUTHEN_IDCARD = "pre_authen_idcard";

	/**
	 * Returns an empty string when nothing is stored or after clearUser; submitCustom sends this
	 * value as the token parameter.
	 */
	public static String getToken(Context context) {
		return SpUtils.getString(context, PRE_TOKEN, "");
	}

	public static void setToken(Context context, String token) {
		SpUtils.putString(context, PRE_TOKEN, token);
	}

	public static void setUserId(Context context, String id) {
		SpUtils.putString(context, PRE_ID, id);
	}

	public static String getUserId(Context context) {
		return SpUtils.getString(context, PRE_ID, "");
	}

	public static void setUserName(Context context, String name) {
		SpUtils.putString(context, PRE_NAME, name);
	}

	public static String getUserName(Context context) {
		return SpUtils.getString(context, PRE_NAME, "");
	}

	public static void setPhone(Context context, String phone) {
		SpUtils.putString(context, PRE_PHONE, phone);
	}

	public static String getPhone(Context context) {
		return SpUtils.getString(context, PRE_PHONE, "");
	}

	public static int getAuthenStatus(Context context) {
		return SpUtils.getInt(context, PRE_AUTHEN_STATUS, 0);
	}

	public static void setAuthenStatus(Context context, int status) {
		SpUtils.putInt(context, PRE_AUTHEN_STATUS, status);
	}

	public static String getAvatar(Context context) {
		return SpUtils.getString(context, PRE_AVATAR, "");
	}

	public static String getImSig(Context context) {
		return SpUtils.getString(context, PRE_IM_SIG, "");
	}

	public static void setImSig(Context context, String sig) {
		SpUtils.putString(context, PRE_IM_SIG, sig);
	}

	/**
	 * Writes only the id, name, avatar, real name and authentication status; token, phone and IM
	 * signature keep their stored values.
	 */
	public static void saveUser(Context context, UserEntity userEntity) {
		setUserId(context, userEntity.getUserId());
		setUserName(context, userEntity.getUserName());
		SpUtils.putString(context, PRE_AVATAR, userEntity.getAvatarUrl());

		SpUtils.putString(context, PRE_REAL_NAME, userEntity.getRealName());
		SpUtils.putInt(context, PRE_AUTHEN_STATUS, userEntity.getAuthenStatus());
	}

	/**
	 * Writes empty values rather than removing keys, which reads the same through these getters
	 * because their defaults are also empty or 0; the IM signature and the authentication name and
	 * ID card are not cleared.
	 */
	public static void clearUser(Context context) {
		setToken(context, "");
		setUserId(context, "");
		setUserName(context, "");
		SpUtils.putString(context, PRE_AVATAR, "");
		setPhone(context, "");

		SpUtils.putString(context, PRE_REAL_NAME, "");
		SpUtils.putInt(context, PRE_AUTHEN_STATUS, 0);
	}


	public static void setAuthenIdCard(Context context, String idcard) {
		SpUtils.putString(context, PRE_AUTHEN_IDCARD, idcard);
	}
	
	public static void setAuthenName(Context context, String name) {
		SpUtils.putString(context, PRE_AUTHEN_NAME, name);
	}
	
	/**
	 * Uses SpUtils.readString, which takes no default, unlike the other getters.
	 */
	public static String getAuthenIdCard(Context context) {
		return SpUtils.readString(context, PRE_AUTHEN_IDCARD);
	}
	
	public static String getAuthenName(Context context) {
		return SpUtils.readString(context, PRE_AUTHEN_NAME);
	}
}
