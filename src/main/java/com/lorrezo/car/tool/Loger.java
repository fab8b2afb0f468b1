/*
 * Debug-only info and debug logging; nothing prints unless Const.APP_DEBUG, and a null message
 * prints as "null".
 */
package com.lorrezo.car.tool;

import android.util.Log;

import com.lorrezo.car.net.Const;

/**
 * 调试日志，只在Const.APP_DEBUG时输出
 */
public class Loger {

	public static void i(String tag, String msg) {
		if (Const.APP_DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (Const.APP_DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
