/*
 * Full-screen image pager that opens at a given index and keeps a "current/total" label in step
 * with swipes. setImgs may be called before the views exist, where it only stores the list and
 * index, or afterwards, where it also refreshes the adapter and label. doMain builds the pager and
 * applies any stored images.
 */
package com.lorrezo.car.fragment.main.praise;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.LargePicVpAdapter;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.tool.Tool;

import java.util.List;

public class PraiseDetailPicFragment extends BaseSingleDialogFragment {
	/**
	 * Updated only when a page is selected, so -1 means no swipe yet.
	 */
	private int currentIndex = -1; // 当前图，初始为一张都未显示
	private int position; // 当前图
	private String imageTitle;
	private List<String> imgs;
	private LargePicVpAdapter picVpAdapter;
	private ViewPager vp;
	private TextView currentItemTv;

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_large_image;
	}

	@Override
	protected void doMain() {
		vp = (ViewPager) findView(R.id.large_image_vp);
		currentItemTv = (TextView) findView(R.id.large_image_current_item_tv);
		picVpAdapter = new LargePicVpAdapter(getActivity(), imgs, imageTitle);
		vp.setAdapter(picVpAdapter);
		// Keeps up to three pages on each side of the current one alive.
		vp.setOffscreenPageLimit(3);

		findView(R.id.large_image_down_iv).setVisibility(View.GONE);
		findView(R.id.back).setVisibility(View.GONE);

		if (!Tool.isEmptyList(imgs)) {
			setImgs(imgs, position);
		}

		if (!Tool.isEmptyList(imgs)) {
			picVpAdapter.refresh(imgs);
		}

		// Jumps to the stored index, e.g. index 2 of 5 images opens the third picture.
		vp.setCurrentItem(position);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				currentIndex = page;
				// Converts the zero-based page to one-based, so page 0 of 4 shows "1/4".
				currentItemTv.setText((currentIndex + 1) + "/" + imgs.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 设置要显示的图片集合和当前的item
	 * 
	 * @param position
	 */
	public void setImgs(List<String> imgs, int position) {
		this.position = position;
		this.imgs = imgs;
		// The views are null until doMain runs, so before that only the fields are stored.
		if (vp != null) {
			picVpAdapter.refresh(imgs);
		}
		if (currentItemTv != null) {
			currentItemTv.setText((position + 1) + "/" + imgs.size());
		}
	}

}
