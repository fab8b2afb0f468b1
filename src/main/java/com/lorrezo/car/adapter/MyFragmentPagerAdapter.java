/*
 * Only forwards the fragment manager to FragmentPagerAdapter and adds no state or behavior of its
 * own.
 */
package com.lorrezo.car.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * ViewPager的Fragment适配器，子类实现getCount和getItem。
 */
public abstract class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
