/*
 * Shows short toasts through the Application stored by Tool.init and writes error logs only when
 * Const.APP_DEBUG is set.
 */
package com.lorrezo.car.tool;

import android.util.Log;
import android.widget.Toast;

import com.lorrezo.car.net.Const;

/**
 * 提示与调试输出
 */
public class OutTool {

	/** 短提示；msg为null（如未登录的错误）时不提示 */
	public static void toast(String msg) {
		if (msg == null) {
			return;
		}
		Toast.makeText(Tool.getApplication(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 调试日志，只在Const.APP_DEBUG时输出 */
	public static void logE(String msg) {
		if (Const.APP_DEBUG) {
			Log.e(Tool.logTag, String.valueOf(msg));
		}
	}

	public static void err(String tag, String msg) {
		if (Const.APP_DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
