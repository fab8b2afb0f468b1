/*
 * Turns a `DialogFragment` into a full-screen page. `onCreate` picks a no-title fullscreen style,
 * `onCreateDialog` routes the back key to `onBackBtnPress`, and `onCreateView` inflates the
 * subclass layout, wires the back view and title, and may wrap the root in a swipe-detecting
 * layout. `onDismiss` and `onDestroy` both tell `SingleManager` to forget the page, and
 * `onDismiss` then hands `dismissValue` to the listener. Subclasses supply `getRootViewRes` and
 * `doMain`; `findView` only works once `onCreateView` has set `rootView`.
 */
package com.lorrezo.car.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.net.ORunnable;

/**
 * 全屏页面的基类，由SingleManager.show显示在当前Activity之上。
 * 布局中的R.id.back点击、返回键和右滑都走onBackBtnPress；R.id.title_tv显示setTitleName()。
 * doMain在onActivityCreated中执行，doMain2在页面显示后执行一次。
 */
public abstract class BaseSingleDialogFragment extends DialogFragment {
	/** 宿主Activity，onAttach时赋值 */
	protected FragmentActivity activity;
	/**
	 * The inflated layout itself, never the swipe wrapper; `findView` searches from here, so
	 * calling it before `onCreateView` throws `NullPointerException`.
	 */
	private View rootView;
	private ORunnable onDismissListener;
	/**
	 * When false, `onDismiss` skips the listener, so a caller can close the page without firing
	 * its callback.
	 */
	private boolean canCallDismissListener = true;
	/**
	 * Stays null unless `setDismissValue` is called; callers such as `MineSettingPersonalFragment`
	 * read null as "no result".
	 */
	private Object dismissValue;

	/** 页面布局 */
	protected abstract int getRootViewRes();

	/** 查找控件、设置监听 */
	protected abstract void doMain();

	/** 页面显示后执行一次，用于加载数据 */
	protected void doMain2() {
	}

	/** 标题栏文字，null表示不设置 */
	protected String setTitleName() {
		return null;
	}

	/** 返回键、标题栏返回按钮 */
	protected void onBackBtnPress() {
		dismiss();
	}

	/** 是否允许右滑关闭 */
	protected boolean canRightScrollDismiss() {
		return true;
	}

	/**
	 * The generic return lets callers assign to any View subtype without a cast; a wrong type
	 * fails with `ClassCastException` at the assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	/** 页面关闭时回调，参数为setDismissValue设置的值 */
	public void setOnDismissListener(ORunnable onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	public void setCanCallDismissListener(boolean canCallDismissListener) {
		this.canCallDismissListener = canCallDismissListener;
	}

	public void setDismissValue(Object dismissValue) {
		this.dismissValue = dismissValue;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws `ClassCastException` if the host activity is not a `FragmentActivity`.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run here, before `onCreateDialog`, because `getTheme()` there returns the theme set
		// by this call.
		setStyle(STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// An anonymous Dialog replaces the default back handling, which would cancel the dialog,
		// so subclasses can override `onBackBtnPress` to block or change closing.
		return new Dialog(getActivity(), getTheme()) {
			@Override
			public void onBackPressed() {
				onBackBtnPress();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the returned view becomes the dialog's content.
		rootView = inflater.inflate(getRootViewRes(), container, false);
		View back = rootView.findViewById(R.id.back);
		// Layouts without `R.id.back` are allowed; the back key and the swipe still close the
		// page.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackBtnPress();
				}
			});
		}
		TextView titleTv = (TextView) rootView.findViewById(R.id.title_tv);
		String title = setTitleName();
		// The title is set only when both the view exists and the subclass returns non-null;
		// otherwise the layout's own text stays.
		if (titleTv != null && title != null) {
			titleTv.setText(title);
		}
		// With swipe turned off the plain root is returned, and no touch interception happens at
		// all.
		if (!canRightScrollDismiss()) {
			return rootView;
		}
		// The wrapper sees horizontal drags before the children do; `rootView` is its only child.
		RightSlideLayout slideLayout = new RightSlideLayout(inflater.getContext());
		slideLayout.addView(rootView);
		return slideLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs synchronously after the view exists, so `findView` returns real views inside
		// `doMain`.
		doMain();
		// The `Handler` is bound to the current (main) looper, so `doMain2` runs on a later loop
		// turn; `isAdded` skips it if the page was removed in between.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					doMain2();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// 可重复调用；保存状态后也能关闭
		dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Also done in `onDestroy`; `List.remove` on an entry that is already gone just returns
		// false, so removing twice does no harm.
		SingleManager.remove(this);
		// Activity结束时随之关闭的页面不回调
		if (canCallDismissListener && onDismissListener != null && !activity.isFinishing()) {
			// `dismissValue` is passed as is and may be null.
			onDismissListener.run(dismissValue);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SingleManager.remove(this);
	}

	/**
	 * 右滑超过宽度的1/4时按返回处理。按下处的子控件还能向左滚动（或抽屉打开）时不拦截。
	 */
	private class RightSlideLayout extends FrameLayout {
		/**
		 * The minimum drag in pixels before a move counts as a swipe, scaled for screen density.
		 */
		private final int touchSlop;
		/**
		 * The down position in this layout's coordinates, shared by `onInterceptTouchEvent` and
		 * `onTouchEvent`; it is set only on `ACTION_DOWN`.
		 */
		private float downX, downY;

		RightSlideLayout(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// DOWN is never intercepted, so children still receive the start of a tap.
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				float dx = ev.getX() - downX;
				// Interception needs a rightward move past `touchSlop` that is more than twice the
				// vertical travel. For example, dx 40 with dy 15 passes (40 > 30), while dx 40
				// with dy 25 fails (40 > 50 is false). Once this returns true, the following
				// events go to `onTouchEvent`.
				return dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)
						&& !canScrollLeft(this, (int) downX, (int) downY);
			}
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				float dx = ev.getX() - downX;
				// On a 1080 px wide layout, dx must exceed 270 (1080/4 in integer math) and still
				// be more than twice the vertical drift; a shorter or steeper swipe ends with
				// nothing happening.
				if (dx > getWidth() / 4 && dx > 2 * Math.abs(ev.getY() - downY)) {
					onBackBtnPress();
				}
			}
			// Returns true for every event, so the rest of the gesture keeps arriving here until
			// UP.
			return true;
		}

		private boolean canScrollLeft(View v, int x, int y) {
			// An open drawer claims the drag, so swiping acts on the drawer instead of closing the
			// page.
			if (v instanceof DrawerLayout) {
				DrawerLayout dl = (DrawerLayout) v;
				if (dl.isDrawerVisible(GravityCompat.START) || dl.isDrawerVisible(GravityCompat.END)) {
					return true;
				}
			}
			if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) v;
				// Children are walked last to first, which is topmost first in drawing order, and
				// the search recurses only into a visible child under the touch point.
				for (int i = group.getChildCount() - 1; i >= 0; i--) {
					View child = group.getChildAt(i);
					// Converts the point into the child's coordinates, including this view's
					// scroll; for example x 300, scrollX 0 and child left 200 give cx 100.
					int cx = x + v.getScrollX() - child.getLeft();
					int cy = y + v.getScrollY() - child.getTop();
					if (child.getVisibility() == View.VISIBLE && cx >= 0 && cx < child.getWidth() && cy >= 0
							&& cy < child.getHeight() && canScrollLeft(child, cx, cy)) {
						return true;
					}
				}
			}
			// `canScrollHorizontally(-1)` is true when the view is scrolled away from its start
			// edge and can still move back, so that view keeps the drag.
			return v.canScrollHorizontally(-1);
		}
	}
}
