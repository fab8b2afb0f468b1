/*
 * Handles an expired login by showing a MineLoginLogFragment through SingleManager, marked as
 * opened by a token failure. dismissDelay lets the caller close another page shortly afterwards,
 * on the main thread.
 */
package com.lorrezo.car.tool;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;

/**
 * 登录失效（服务器返回未登录）时的处理
 */
public class TokenHelper {

	/**
	 * 打开登录页重新登录
	 * 
	 * @param which
	 *            登录成功后去哪个页面（见MineLoginLogFragment），null为1：只关闭登录页
	 */
	public static void gotoLogin(FragmentActivity activity, Integer which) {
		MineLoginLogFragment f = new MineLoginLogFragment();
		f.fromTokenFailed = true;
		f.setWhichFragment(which == null ? 1 : which);
		SingleManager.show(f, activity);
	}

	/** 稍后关闭页面f（登录页打开之后） */
	public static void dismissDelay(final BaseSingleDialogFragment f) {
		// Posting to the main Looper lets this be called from any thread; the page closes 600 ms
		// after the call.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				f.dismiss();
			}
		}, 600);
	}
}
