/*
 * Static registry of full-screen pages. `show` records a page and commits it, `dismiss(Class)`
 * closes every recorded instance of a type, and `BaseSingleDialogFragment` calls `remove` from
 * `onDismiss` and `onDestroy`, so entries leave as pages close.
 */
package com.lorrezo.car.fragment.base;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏页面（BaseSingleDialogFragment）的显示与关闭，并记录正在显示的页面。
 */
public final class SingleManager {
	private static final List<BaseSingleDialogFragment> showing = new ArrayList<BaseSingleDialogFragment>();
	/** 记录只属于一个Application，换了Application时丢弃旧记录 */
	private static Application application;

	private SingleManager() {
	}

	/**
	 * 在activity上显示f。已显示的实例不重复添加；activity保存状态后也能提交。
	 */
	public static void show(BaseSingleDialogFragment f, FragmentActivity activity) {
		// A null activity or a page that is already added makes the call do nothing.
		if (activity == null || f.isAdded())
			return;
		// Compared by identity; on the first call `application` is null, so the empty list is
		// cleared and the field is set.
		if (activity.getApplication() != application) {
			application = activity.getApplication();
			showing.clear();
		}
		showing.add(f);
		// Added with the class name as tag and no container view, so the `DialogFragment` appears
		// as its own dialog.
		activity.getSupportFragmentManager().beginTransaction().add(f, f.getClass().getName())
				.commitAllowingStateLoss();
	}

	/** 关闭所有正在显示的c类页面，立即从记录中移除 */
	public static void dismiss(Class<? extends BaseSingleDialogFragment> c) {
		// Iterates over a copy, because `dismiss` can lead to `onDismiss` calling `remove`, which
		// would change `showing` during the loop.
		for (BaseSingleDialogFragment f : new ArrayList<BaseSingleDialogFragment>(showing)) {
			if (c.isInstance(f)) {
				// Removed before `dismiss` so the entry leaves the record at once, even if the
				// actual close finishes later.
				showing.remove(f);
				f.dismiss();
			}
		}
	}

	static void remove(BaseSingleDialogFragment f) {
		showing.remove(f);
	}
}
