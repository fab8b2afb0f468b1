/*
 * Runs a one-way introduction. Each entry in pics gets its own empty RelativeLayout page, and the
 * adapter fills that page with a full-screen image only when the ViewPager asks for it. The last
 * page also gets a button that opens MainActivity and finishes this screen. The back key is
 * swallowed, so that button is the normal way out. onDestroy drops the page, adapter and pager
 * references.
 */
package com.lorrezo.car.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrezo.car.R;
import com.lorrezo.car.fragment.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：用ViewPager逐页展示引导图，最后一页放置进入主页的按钮
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Guide images in display order. The page count and the last-page test both come from this
	 * array's length, so adding an image adds a page.
	 */
	private static final int[] pics = { R.drawable.guide1, R.drawable.guide2,R.drawable.guide3,R.drawable.guide4 };
	private ViewPager vPager;// 声明viewpager
	private List<View> views;// 引导页面
	private MyPagerAdapter vpAdapter;// viewpager的适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);// 装载布局(一个viewpager)
		initViews();//初始化控件
	}

	private void initViews() {
		LinearLayout.LayoutParams mParams;
		vPager = (ViewPager) findViewById(R.id.guidePages);
		views = new ArrayList<View>();
		mParams = new LinearLayout.LayoutParams(// 线性布局参数
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < pics.length; i++) {
			RelativeLayout rela = new RelativeLayout(this);//每页的根视图为相对布局
			views.add(rela);
			vpAdapter = new MyPagerAdapter(views);//添加view的适配器
		}
		// This adapter is the one installed; it shares the views list, so the list's size sets the
		// page count (4 with the current array).
		vpAdapter = new MyPagerAdapter(views);//View的具体内容用这个来填充
		vPager.setAdapter(vpAdapter);
		// Returning false leaves every touch to the ViewPager, so swiping works as usual.
		vPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;//不需要对触摸事件做出处理
			}
		});
		vPager.setOffscreenPageLimit(1);// 当前页两侧各保留一页
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 监听返回键
			// Returning true consumes the back key before the default handling can close the
			// activity.
			return true;// 禁用返回键
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * 释放页面引用
		 * 
		 * */
		if (vPager != null && views != null && vpAdapter != null) {
			views.clear();
			views = null;
			vpAdapter = null;
			vPager = null;
		}
		System.gc();
	}
	/**
	 * Pager页的内容 
	 * 
	 * */
	private class MyPagerAdapter extends PagerAdapter {

		private List<View> pageViews;

		public MyPagerAdapter(List<View> pageViews) {
			super();
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();//取有几个pager
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page layout itself, so an identity check links each page
			// to its key object.
			return view == object;//判断指定的view是否和Pager绑定
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result tells the pager that no page ever moves or disappears, so data
			// changes do not rebuild pages.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);//删除指定位置的View
		}

		@Override
		public Object instantiateItem(View container, int position) {//创建指定位置的页面
			ImageView backImageView = new ImageView(GuideActivity.this);
			backImageView.setScaleType(ImageView.ScaleType.FIT_XY);// 使背景图片全部显示并填满全屏
			backImageView.setImageResource(pics[position]);// 实例化图片资源
			backImageView.setBackgroundResource(R.color.app_background);

			RelativeLayout.LayoutParams backlp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//做成全屏式的

			((ViewGroup) pageViews.get(position)).addView(backImageView,
					backlp);
			// With 4 images, only position 3 gets the start button.
			if (pics.length - 1 == position) {//最后一页添加进入按钮
				ImageView button = new ImageView(GuideActivity.this);
				button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchActivity(GuideActivity.this,
								MainActivity.class);
						finish();
					}
				});

				int w = (int) getResources().getDimension(
						R.dimen.newguide_startbtn_w);
				int h = (int) getResources().getDimension(
						R.dimen.newguide_startbtn_h);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						w, h);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// The button sits centred at the bottom, raised by half of newguid_num_margin; its
				// width and height come from dimension resources.
				lp.bottomMargin = (int) getResources().getDimension(
						R.dimen.newguid_num_margin) / 2;
				((ViewGroup) pageViews.get(position)).addView(button, lp);
			}

			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}
}
