/*
 * Fragment base that stores its host as a `FragmentActivity` in `onAttach` and calls the `release`
 * hook from `onDestroyView` before the superclass runs, so subclasses can stop timers while their
 * views still exist.
 */
package com.lorrezo.car.fragment.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 标签页、ViewPager页的基类。
 */
public class BaseSingleFragment extends Fragment {
	/** 宿主Activity，onAttach时赋值 */
	protected FragmentActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onDestroyView() {
		release();
		super.onDestroyView();
	}

	/** 视图销毁时释放资源（如定时器），子类按需重写 */
	protected void release() {
	}
}
