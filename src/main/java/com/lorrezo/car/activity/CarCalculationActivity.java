/*
 * Shows a two-tab car payment calculator. Page 0 is FullPayFragment and page 1 is
 * DividePayFragment, and both receive the car JSON from the launching intent. A ViewPager holds
 * the fragments, and the HViewPagerTitle bar above it follows the pager in both directions.
 */
package com.lorrezo.car.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.MyFragmentPagerAdapter;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.fragment.base.BaseActivity;
import com.lorrezo.car.fragment.chaos.DividePayFragment;
import com.lorrezo.car.fragment.chaos.FullPayFragment;
import com.lorrezo.car.weight.HViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class CarCalculationActivity extends BaseActivity {
	private FullPayFragment fullPayFragment = new FullPayFragment();
	private DividePayFragment dividePayFragment = new DividePayFragment();
	private List<Fragment> discountList = new ArrayList<Fragment>();
	private ArrayList<SlideBarEntity> titleList = new ArrayList<SlideBarEntity>();
	private HViewPagerTitle vpTitle;
	private ViewPager mainVp;
	private String jsonCar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_calculation);
		// The car JSON is read under the key "jsonHouse". It is passed on unchanged, so a missing
		// extra reaches both fragments as null.
		jsonCar = getIntent().getStringExtra("jsonHouse");
		mainVp = (ViewPager) findViewById(R.id.main_discount_vp);
		vpTitle = (HViewPagerTitle) findViewById(R.id.main_discount_vptitle);
		titleList.add(new SlideBarEntity("团购"));
		titleList.add(new SlideBarEntity("降价"));
		ArrayList<TextView> vlist = new ArrayList<TextView>();
		vlist.add(new TextView(this));
		vlist.add(new TextView(this));
		vpTitle.setTitles(titleList).init();
		// Swiping updates the highlighted title, and tapping a title jumps to its page without
		// animation, which keeps the two views in step. Title index i matches fragment index i, so
		// both lists need the same order.
		mainVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				vpTitle.setItemSelection(pos);
			}
		});
		
		vpTitle.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {
			@Override
			public void onClick(int clickedIndex) {
				mainVp.setCurrentItem(clickedIndex, false);
			}
		});
		// This must run before the adapter is attached, because getCount and getItem read
		// discountList directly.
		initFragment();
		FragmentManager fm = getSupportFragmentManager();
		MyFragmentPagerAdapter discountAdapter = new MyFragmentPagerAdapter(fm) {
			@Override
			public int getCount() {
				return discountList.size();
			}
			@Override
			public Fragment getItem(int position) {
				return discountList.get(position);
			}
		};
		mainVp.setAdapter(discountAdapter);
	}
	private void initFragment() {
		// Clearing first means a repeated call cannot leave four pages. One Bundle object is
		// shared by both fragments as their arguments.
		discountList.clear();
		Bundle bundle = new Bundle();
		bundle.putString("jsonHouse", jsonCar);
		fullPayFragment.setArguments(bundle);
		dividePayFragment.setArguments(bundle);
		discountList.add(fullPayFragment);
		discountList.add(dividePayFragment);
	}
}
