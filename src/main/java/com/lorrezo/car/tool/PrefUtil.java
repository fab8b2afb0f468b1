/*
 * Reads and writes typed values in the app's default SharedPreferences, reached through any
 * Context the caller passes. Every save is written synchronously with commit before returning.
 */
package com.lorrezo.car.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 状态与设置的存储（应用默认的SharedPreferences），与SharedPreferencesUtils互不相干
 */
public class PrefUtil {

	/**
	 * Any Context of the app resolves to the same default file, so a value saved through an
	 * Activity can be read through the Application.
	 */
	private static SharedPreferences getSp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void savePref(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static void savePref(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void savePref(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanPref(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	/** 没有保存过时返回"" */
	public static String getStringPref(Context context, String key) {
		// Utils.getIMEI keeps its generated "device_id" here.
		return getSp(context).getString(key, "");
	}
}
