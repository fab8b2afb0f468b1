// Stand-in for the Umeng analytics SDK (MobclickAgent): no analytics server here, so every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onProfileSignIn(String uid) {
	}

	public static void onProfileSignOff() {
	}
}
