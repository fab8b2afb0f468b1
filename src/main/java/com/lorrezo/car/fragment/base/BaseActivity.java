/*
 * Base activity with a single navigation helper that starts the target activity through an
 * explicit Intent.
 */
package com.lorrezo.car.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 所有Activity的基类。不设置布局、不请求窗口特性，子类在super.onCreate之后自行处理。
 */
public class BaseActivity extends FragmentActivity {

	/** 从from跳转到target */
	public void switchActivity(Context from, Class<?> target) {
		// `from` is used only to build the Intent; the start itself goes through this activity, so
		// `from` need not be an Activity.
		startActivity(new Intent(from, target));
	}
}
