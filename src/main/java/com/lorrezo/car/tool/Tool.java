/*
 * Holds process-wide state set once by init: the Application, log tag, preferences file name and
 * screen size, which the other helpers in this package read. Most methods use the stored
 * application, so init must run first.
 */
package com.lorrezo.car.tool;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorrezo.car.weight.gallery.Ms;

import java.io.File;
import java.util.List;

/**
 * 全局工具：应用对象、屏幕尺寸、空判断、软键盘与目录
 */
public class Tool {
	/** 屏幕宽高（像素），init时赋值 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Null until init; getApplication, getNotificationBarHeight and getUsefulExternalDir all
	 * depend on it.
	 */
	private static Application application;
	/** 日志标签 */
	static String logTag;
	/** SharedPreferencesUtils使用的文件名 */
	static String prefName;

	/**
	 * @param app
	 *            应用
	 * @param tag
	 *            日志标签
	 * @param spName
	 *            SharedPreferencesUtils的存储文件名
	 */
	public static void init(Application app, String tag, String spName) {
		application = app;
		logTag = tag;
		prefName = spName;
		// Screen size is read only here and never refreshed, so it reflects the orientation at
		// init time.
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static Application getApplication() {
		return application;
	}

	/** null、空白或"null"都算空 */
	public static boolean isEmptyStr(String str) {
		// Example: "  null " trims to "null" and counts as empty, while "nullable" does not.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static int dip2px(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 25 dp at density 1.5 gives 37.5 + 0.5 = 38 px
		// instead of truncating to 37.
		return (int) (dp * density + 0.5f);
	}

	/** 状态栏高度（像素） */
	public static int getNotificationBarHeight() {
		Resources res = application.getResources();
		// Looks up the platform's status bar dimension by name; an id of 0 means it was not found.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return res.getDimensionPixelSize(id);
		}
		// Fallback when the resource is missing: 25 dp at the current density.
		return dip2px(25, application);
	}

	/** 隐藏软键盘，view可以是输入框或其所在窗口中的任一控件 */
	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The window token lets any view in the window close the keyboard, not only the focused
		// input.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 给输入框焦点并弹出软键盘 */
	public static void showSoftInput(View view) {
		if (view == null) {
			return;
		}
		// The view must hold focus for showSoftInput to apply to it.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 外部存储中名为type的目录，不可用时为内部存储中的同名目录 */
	public static File getUsefulExternalDir(String type) {
		return Ms.getUsefullExternalFileDir(application, type);
	}
}
