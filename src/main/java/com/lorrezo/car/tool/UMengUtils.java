/*
 * Thin static pass-throughs to Umeng's MobclickAgent for session, page, event and account
 * tracking. Session calls onResume/onPause must pair within each screen. With automatic
 * per-Activity page tracking off, pages are recorded only through explicit page calls.
 */
package com.lorrezo.car.tool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class UMengUtils {

	/** 页面由onPageStart/onPageEnd统计，关闭按Activity的自动页面统计 */
	public static void initUMeng(Application application) {
		MobclickAgent.openActivityDurationTrack(false);
	}

	public static void onActivityResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void onActivityPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * Each start must be followed by onPageEnd with the same name for the page time to be
	 * recorded.
	 */
	public static void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public static void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** 用户登录 */
	public static void signIn(String uid) {
		// Later statistics are tied to uid until signOff.
		MobclickAgent.onProfileSignIn(uid);
	}

	/** 用户退出 */
	public static void signOff() {
		MobclickAgent.onProfileSignOff();
	}
}
