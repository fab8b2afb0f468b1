/*
 * Test helpers that drive the reviews tab through its views under Robolectric. open and select
 * click the tab or a level title, then wait until that level's page lists data rows. Fragments are
 * found by tag: the tab as "main_praise" in the activity's manager, level pages by the pager's
 * "android:switcher:" tag in the tab's child manager, and screens shown over the activity by their
 * class name. The row helpers take data-row indexes and add the header count themselves. Every
 * wait goes through Wait.until, and stored reads the backend's featured list page by page through
 * the app's Client.
 */
package com.lorrezo.car.reviews;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.PraiseEssenceEntity;
import com.lorrezo.car.entity.PraiseEssenceListEntity;
import com.lorrezo.car.entity.request.PraiseEssenceRequestEntity;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.praise.PraiseCommentFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Drives the reviews tab the way a user does: opens it, finds the screens it shows, waits for their replies. */
final class Tab {
	private Tab() {
	}

	/** Starts MainActivity, taps the reviews tab and waits for the first level's rows. */
	static MainActivity open() throws Exception {
		Wait.backend();
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.btn_main_praise).performClick();
		until(() -> loaded(a, 0));
		return a;
	}

	/** Taps the level title at pos and waits for that level's rows. */
	static ListView select(final FragmentActivity a, final int pos) throws Exception {
		// The first child of main_praise_vptitle holds one title view per level, in page order, so
		// child pos is the title of level pos; a pos past the last title makes getChildAt return
		// null and the click throw.
		android.view.ViewGroup titles = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.main_praise_vptitle)).getChildAt(0);
		titles.getChildAt(pos).performClick();
		// Advances the main looper's clock by 400 ms and runs whatever falls due, so delayed work
		// posted by the click has happened before the wait begins.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		until(() -> loaded(a, pos));
		return list(level(a, pos));
	}

	/**
	 * True only once the page exists, has a view and its list holds a data row; the checks run in
	 * that order because list() reads f.getView() without a null check.
	 */
	private static boolean loaded(FragmentActivity a, int pos) {
		Fragment f = level(a, pos);
		return f != null && f.getView() != null && rows(list(f)) > 0;
	}

	/** The page of the level at position pos (FragmentPagerAdapter's tag, in the tab's own manager). */
	static Fragment level(FragmentActivity a, int pos) {
		Fragment tab = a.getSupportFragmentManager().findFragmentByTag("main_praise");
		// Null while the tab fragment is not added, and null again until the pager has created
		// that page, so polling callers can call this early; pages live in the tab's child
		// manager, not the activity's.
		return tab == null ? null : tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_praise_vp + ":" + pos);
	}

	static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.main_praise_lv);
	}

	/** Data rows of a list (headers and footer left out). */
	static int rows(ListView lv) {
		// A null adapter counts as 0 rows, so waits can start before the list is bound. Example:
		// an adapter count of 12 with one header and one footer gives 10 data rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view of data row i, bound by the list's adapter. */
	static View row(ListView lv, int i) {
		// Index i is shifted past the headers: with one header, data row 0 is adapter position 1.
		// Passing no convertView asks the adapter for a fresh row rather than a recycled one.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static Object item(ListView lv, int i) {
		return lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
	}

	/** Taps data row i. */
	static void tapRow(ListView lv, int i) {
		int pos = lv.getHeaderViewsCount() + i;
		// The header-inclusive position and the adapter's id for it go to the list's item click
		// listener, as a real tap would deliver them.
		lv.performItemClick(row(lv, i), pos, lv.getAdapter().getItemId(pos));
	}

	/** Taps the list's footer ("load more") until the list toasts that there is no more; returns the pages added. */
	static int toTheEnd(ListView lv) throws Exception {
		// Gives up after 10 taps, so a list that never reports its end fails the test instead of
		// looping.
		for (int pages = 0; pages < 10; pages++) {
			int before = rows(lv);
			lv.findViewById(R.id.xlistview_footer_content).performClick();
			// Each tap ends with either more rows or the no-more toast. If that toast is already
			// the latest one when this starts, the first wait ends at once and 0 is returned.
			until(() -> rows(lv) > before || "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
			// pages counts the taps that added rows: three loading taps followed by the toast
			// return 3.
			if ("无更多数据".equals(ShadowToast.getTextOfLatestToast()))
				return pages;
		}
		throw new AssertionError("no end of the list");
	}

	/** The screen of class c shown over the activity, once its view is there. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T screen(final FragmentActivity a, final Class<T> c) throws Exception {
		// The wait ends when a fragment tagged with c's class name is added, is not being removed,
		// and has its view.
		until(() -> shown(a, c) && a.getSupportFragmentManager().findFragmentByTag(c.getName()).getView() != null);
		return (T) a.getSupportFragmentManager().findFragmentByTag(c.getName());
	}

	static boolean shown(FragmentActivity a, Class<?> c) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(c.getName());
		return f != null && f.isAdded() && !f.isRemoving();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int image(View v, int id) {
		// Compares by resource id: the shadow gives the id the drawable was loaded from, so
		// callers check against R.drawable values.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static boolean visible(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Whether a view showing text s is on screen under root (every parent up to root visible). */
	static boolean showing(View root, String s) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// Collects every view under root whose text contains s, ignoring case.
		root.findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			View p = v;
			// Climbs while each view is visible; p reaches root only if v and all its ancestors
			// below root are visible. root's own visibility is not checked.
			while (p != root && p.getVisibility() == View.VISIBLE && p.getParent() instanceof View)
				p = (View) p.getParent();
			if (p == root)
				return true;
		}
		return false;
	}

	static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	static void until(Callable<Boolean> c) throws Exception {
		Wait.until(c);
	}

	static void untilToast(final String msg) throws Exception {
		// Looks only at the latest toast: one with the same text shown before this call already
		// satisfies it, and one followed by another toast is missed.
		until(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The comments screen the app has opened, once its first reply has been handled (rows or the empty view). */
	static PraiseCommentFragment comments(FragmentActivity a) throws Exception {
		PraiseCommentFragment c = screen(a, PraiseCommentFragment.class);
		ListView lv = (ListView) c.findView(R.id.consult_new_comment_lv);
		// Either data rows or the empty text showing means the first reply has been handled; with
		// rows alone, the condition could never be met for a review with no comments.
		until(() -> rows(lv) > 0 || showing(c.getView(), "暂无数据"));
		return c;
	}

	/** Logs in on the login screen the app has opened. */
	static void logIn(FragmentActivity a) throws Exception {
		MineLoginLogFragment login = screen(a, MineLoginLogFragment.class);
		type(login.getView(), R.id.Edt_Name, "老司机");
		type(login.getView(), R.id.Edt_Psw, "123456");
		// The login reply is not waited for; callers wait for its effect themselves.
		login.findView(R.id.Txt_Login).performClick();
	}

	/** What the backend now holds for a review of a level: its featured row, read through the app's Client. */
	static PraiseEssenceEntity stored(int level, int cid) throws Exception {
		for (int page = 1;; page++) {
			CarRequestParams rp = new CarRequestParams();
			rp.put("data", JsonUtils.toJson(new PraiseEssenceRequestEntity(level, page)));
			// A one-element array lets the anonymous callback store the reply, because it can only
			// capture effectively final locals.
			final BaseResultEntity[] got = new BaseResultEntity[1];
			Client.post("http://api.example/v1/praises/essence", rp, new NetCallBack() {
				@Override
				public void onSuccess(BaseResultEntity result) {
					got[0] = result;
				}

				@Override
				public void onError(String errorResult) {
				}
			}, PraiseEssenceListEntity.class);
			// Only onSuccess fills got[0]; an error reply leaves it null, so this condition never
			// becomes true for it.
			until(() -> got[0] != null);
			PraiseEssenceListEntity l = (PraiseEssenceListEntity) got[0];
			for (PraiseEssenceEntity e : l.getList())
				if (e.getCid() == cid)
					return e;
			// total is the page count: with total 3, pages 1 to 3 are searched and then null is
			// returned; a total of 0 stops after page 1.
			if (page >= l.getTotal())
				return null;
		}
	}
}
