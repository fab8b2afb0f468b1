// Stand-in for the Umeng push SDK (PushAgent): no push server here; a test delivers a notification tap through getNotificationClickHandler().
package com.umeng.message;

import android.content.Context;

/**
 * 推送入口。开启、关闭与启动统计在此只是占位；通知点击交给setNotificationClickHandler设置的处理器。
 */
public class PushAgent {
	private static PushAgent instance;
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public void disable() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/** 用户点击通知时调用的处理器 */
	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}
}
