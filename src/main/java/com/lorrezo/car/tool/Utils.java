/*
 * Static helpers for app metadata, a device identifier, the version code, a centered toast, regex
 * checks of login and profile input, and lenient number parsing. getIMEI falls through three id
 * sources and stores a generated id through PrefUtil so it stays the same across launches. The
 * validators all reject null and use String.matches, which must match the whole string.
 */
package com.lorrezo.car.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import java.util.UUID;

/**
 * 设备信息、输入校验与数字转换
 */
public class Utils {

	/** 读取application下的meta-data，没有时返回null */
	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing key or absent meta-data returns null; non-string values such as integers
			// come back through toString.
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return ai.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			OutTool.logE("getAppMetaData: " + e);
		}
		return null;
	}

	/**
	 * 设备号：IMEI；没有电话服务或权限时用ANDROID_ID，再没有时用首次生成并保存的随机id
	 */
	public static String getIMEI(Context context) {
		String id = null;
		// getDeviceId can throw without the phone-state permission; the catch leaves id null so
		// the next source is tried.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			OutTool.logE("getIMEI: " + e);
		}
		// isEmptyStr also treats blank text and the word "null" as missing, so such ids fall
		// through too.
		if (Tool.isEmptyStr(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (Tool.isEmptyStr(id)) {
			// The stored id lives in the default preferences, so it survives restarts but not a
			// wipe of app data.
			id = PrefUtil.getStringPref(context, "device_id");
			if (Tool.isEmptyStr(id)) {
				id = UUID.randomUUID().toString();
				PrefUtil.savePref(context, "device_id", id);
			}
		}
		return id;
	}

	/** 上报给服务器的系统名 */
	public static String getOs() {
		return "android";
	}

	/** 当前安装的versionCode，取不到时为0 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 屏幕中间的提示；msg为null时不提示 */
	public static void showPositionToast(Context context, String msg) {
		if (msg == null || context == null) {
			return;
		}
		// The application context keeps the toast from holding on to an Activity.
		Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isValidMobileNum(String str) {
		// Example: "12345678901" passes; a leading "+" or a twelfth digit fails.
		return str != null && str.matches("1\\d{10}");
	}

	/** 用户名：字母、数字或汉字 */
	public static boolean isValidMobileUserName(String str) {
		return str != null && str.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+");
	}

	/** 密码：最少6位数字或字母 */
	public static boolean isValidPwd(String str) {
		// Only ASCII letters and digits with no upper length: "abc12" (5) fails, "abc123" passes.
		return str != null && str.matches("[a-zA-Z0-9]{6,}");
	}

	/** 验证码：4到6位数字 */
	public static boolean isValidAuthcode(String str) {
		// "1234" and "123456" pass; "12345a" and "123" fail.
		return str != null && str.matches("\\d{4,6}");
	}

	/** 姓名：2到20个汉字或字母（可含空格和·） */
	public static boolean isValidName(String str) {
		// Length is counted after trim, so " A B " is checked as "A B" (3 characters, passes);
		// inner spaces count toward the 20.
		return str != null && str.trim().matches("[a-zA-Z\\u4e00-\\u9fa5·\\s]{2,20}");
	}

	/** 转换失败（null、空串、非数字）时为0 */
	public static long stringToLong(String str) {
		try {
			// trim lets " 42 " parse as 42; null, format errors and overflow all throw, and the
			// catch turns each into 0.
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 转换失败（null、空串、非数字）时为0 */
	public static int stringToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
