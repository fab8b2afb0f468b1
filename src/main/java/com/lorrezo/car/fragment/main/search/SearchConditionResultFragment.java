/*
 * Shows search results in two pager tabs, one labelled 最贵 and one 最便宜, each backed by a
 * SearchConditionResultdownFragment. setCondition must be called before the dialog builds its
 * view, because doMain copies the stored price bounds and ids into both child fragments. The tab
 * strip and the ViewPager are kept in sync in both directions.
 */
package com.lorrezo.car.fragment.main.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.MyFragmentPagerAdapter;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.weight.HViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class SearchConditionResultFragment extends BaseSingleDialogFragment {

	private ViewPager vp;
	private HViewPagerTitle vpTitle;
	private List<SearchConditionResultdownFragment> fragmentList = new ArrayList<SearchConditionResultdownFragment>();
	private int min_price, max_price, sid, cid, page;

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_search_condition_result;
	}

	@Override
	protected void doMain() {
		vp = (ViewPager) findView(R.id.search_condition_result_vp);
		vpTitle = (HViewPagerTitle) findView(R.id.main_search_vptitle);

		ArrayList<SlideBarEntity> titleList = new ArrayList<SlideBarEntity>();
		titleList.add(new SlideBarEntity("最贵"));
		titleList.add(new SlideBarEntity("最便宜"));
		// Tab order here must match the fragment order in fragmentList.
		vpTitle.setTitles(titleList).init();

		vpTitle.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {

			@Override
			public void onClick(int position) {
				// Jumps straight to the tapped tab; false turns off the scroll animation.
				vp.setCurrentItem(position, false);
			}
		});

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				vpTitle.setItemSelection(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Clearing first keeps fragmentList at exactly two entries if doMain runs again.
		fragmentList.clear();

		SearchConditionResultdownFragment newFragment = new SearchConditionResultdownFragment();
		// The first tab passes mode 2 and the second passes mode 1, while all other filters are
		// shared.
		newFragment.setDataFromCondition(min_price, max_price, sid, cid, 2) ;

		SearchConditionResultdownFragment hotFragment = new SearchConditionResultdownFragment();
		hotFragment.setDataFromCondition(min_price, max_price, sid, cid, 1) ;

		fragmentList.add(newFragment);
		fragmentList.add(hotFragment);

		FragmentManager fm = getChildFragmentManager();
		MyFragmentPagerAdapter consultAdapter = new MyFragmentPagerAdapter(fm) {

			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		};

		vp.setAdapter(consultAdapter);
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild either list.
		vp.setOffscreenPageLimit(2);
	}

	/**
	 * Only stores the values, and doMain reads them later; calling this after the view is built
	 * does not affect pages that already exist.
	 */
	public void setCondition(int min_price, int max_price, int sid, int cid, int page) {
		this.min_price = min_price;
		this.max_price = max_price;
		this.sid = sid;
		this.cid = cid;
		this.page = page;
	}
}
