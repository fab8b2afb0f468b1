/*
 * Exercises the find-car tab: the brand list and its letter bar, a brand's series, the series
 * screen, and the drawer's favourites, history, what others watch and the hot ranking by level.
 * Screens are opened and driven through FindCar's static helpers, while stored state is read and
 * seeded through SharedPreferencesUtils. Each test ends by draining the app's requests so that no
 * reply lands in the next test.
 */
package com.lorrezo.car.findcar;

import static com.lorrezo.car.findcar.FindCar.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.HotSeriesEntity;
import com.lorrezo.car.entity.SeriesResultEntity;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.weight.letter_index.SideBar;

import android.widget.ImageView;

import com.lorrezo.car.entity.request.CollectionNewsEntity;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.weight.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

/** The find-car tab: the brand page and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	@Test
	public void brandOpensItsSeriesBySubBrandAndASeriesIsRemembered() throws Exception {
		MainActivity a = open();
		ListView brands = (ListView) a.findViewById(R.id.search_brand_lv);
		// The first hot-series slot is already filled when the page opens.
		assertEquals("哈弗H6", text(a.getWindow().getDecorView(), R.id.consult_new_item_tv1));
		// header + 14 brands, A first
		assertEquals(15, brands.getAdapter().getCount());
		// Position 1 is the first brand, just past the header.
		assertEquals("奥迪", text(brands.getAdapter().getView(1, null, brands), R.id.title));

		// the letter bar puts the first brand of that letter at the top
		SideBar bar = (SideBar) ((View) brands.getParent()).findViewById(R.id.sidrbar);
		int letters = 28, b = 2; // ☆ A B ...
		long t = SystemClock.uptimeMillis();
		// y is the middle of slot b of the bar's 28 equal slots: for a bar 280 pixels high, (2 +
		// 0.5) × 280 / 28 = 25.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * (b + 0.5f) / letters, 0));
		// Runs the list's scroll before its first visible position is read.
		ShadowLooper.idleMainLooper();
		int first = brands.getFirstVisiblePosition();
		assertEquals("B", text(brands.getAdapter().getView(first, null, brands), R.id.catalog));

		tap(brands, 1);
		ListView series = (ListView) a.findViewById(R.id.slidebar_carline_lv);
		rows(series, 1);
		assertEquals("奥迪", text(a.getWindow().getDecorView(), R.id.slidebar_cartype_carbrand_tv));
		// Both rows are bound anew by the adapter, not taken from the screen.
		View row0 = series.getAdapter().getView(0, null, series), row1 = series.getAdapter().getView(1, null, series);
		assertEquals(View.VISIBLE, row0.findViewById(R.id.slidebar_carline_brand_tv).getVisibility());
		assertEquals(View.GONE, row1.findViewById(R.id.slidebar_carline_brand_tv).getVisibility());
		String title = text(row1, R.id.slidebar_carline_item_title_tv);

		// Opening a series stores it first in the history under search_brand_history, and the
		// history drawer then lists it first.
		tap(series, 1);
		SearchCarlineFragment screen = screen(a, SearchCarlineFragment.class);
		assertEquals(title, text(screen.getView(), R.id.title_tv));
		@SuppressWarnings("unchecked")
		List<SeriesResultEntity> history = (List<SeriesResultEntity>) SharedPreferencesUtils.getObject("search_brand_history", SeriesResultEntity.class);
		assertEquals(title, history.get(0).getTitle());
		a.findViewById(R.id.search_brand_history_ll).performClick();
		ListView recent = (ListView) a.findViewById(R.id.slidebar_history_lv);
		assertEquals(title, text(recent.getAdapter().getView(0, null, recent), R.id.slidebar_carline_item_title_tv));
	}

	@Test
	public void twoCachedHotSeriesFillTwoSlotsAndTheThirdOpensNothing() throws Exception {
		// The first open stores the hot series, which are read back here and cut down to the first
		// two.
		open();
		@SuppressWarnings("unchecked")
		List<HotSeriesEntity> hot = (List<HotSeriesEntity>) SharedPreferencesUtils.getObject("brandList_hot_series", HotSeriesEntity.class);
		// The two entries are saved over the stored list, and the tab is opened again with them.
		SharedPreferencesUtils.saveObject("brandList_hot_series", new java.util.ArrayList<HotSeriesEntity>(hot.subList(0, 2)));
		MainActivity a = open();
		View page = a.getWindow().getDecorView();
		assertEquals(hot.get(1).getTitle(), text(page, R.id.consult_new_item_tv2));
		assertEquals("", text(page, R.id.consult_new_item_tv3));
		// With no third series, tapping the empty slot opens no series screen.
		a.findViewById(R.id.consult_new_item_tv3).performClick();
		assertNull(a.getSupportFragmentManager().findFragmentByTag(SearchCarlineFragment.class.getName()));
	}

	@Test
	public void favouritesOfALoggedInUserArePagedToTheEnd() throws Exception {
		// The favourites are posted for this user, with the stored token, before the tab opens.
		int uid = login();
		post(Const.NEWS_COLLECTION, new CollectionNewsEntity(uid, SharedPreferencesUtils.getString("token"), "1,2,3,4,5,6,", 1));
		MainActivity a = open();
		a.findViewById(R.id.search_brand_collection_ll).performClick();
		XListView favs = (XListView) a.findViewById(R.id.slidebar_collection_lv);
		// The count holds two rows beyond the favourites, and index 1 is the first favourite; the
		// first page shows five of the six.
		rows(favs, 2 + 5);
		assertEquals("宝马X1", text(favs.getAdapter().getView(1, null, favs), R.id.slidebar_carline_item_title_tv));
		more(favs);
		rows(favs, 2 + 6);
		assertEquals("奥迪A4L", text(favs.getAdapter().getView(6, null, favs), R.id.slidebar_carline_item_title_tv));
		// The six ids make six favourites, so a third load finds none and shows a toast.
		more(favs);
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

		// Index 6 is the sixth favourite, 奥迪A4L.
		tap(favs, 6);
		assertEquals("奥迪A4L", text(screen(a, SearchCarlineFragment.class).getView(), R.id.title_tv));
	}

	@Test
	public void withNothingSavedTheDrawerOffersWhatOthersWatchAndTheHotRankingByLevel() throws Exception {
		MainActivity a = open();
		View drawer = a.findViewById(R.id.search_brand_dl);
		a.findViewById(R.id.search_brand_collection_ll).performClick();
		// With nothing saved, each drawer shows its empty view.
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.slidebar_collection_none_ll).getVisibility());

		a.findViewById(R.id.search_brand_history_ll).performClick();
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.slidebar_history_none_ll).getVisibility());
		ListView watched = (ListView) drawer.findViewById(R.id.other_lv);
		// With the history empty, the drawer shows ten series that others watch.
		rows(watched, 10);
		String top = text(watched.getAdapter().getView(0, null, watched), R.id.slidebar_carline_item_title_tv);
		tap(watched, 0);
		assertEquals(top, text(screen(a, SearchCarlineFragment.class).getView(), R.id.title_tv));

		a.findViewById(R.id.search_brand_hotsort_ll).performClick();
		Wait.requestsDone(); // the levels come with a request of their own
		assertEquals("微型车", text(drawer, R.id.slidebar_hotsort_tv));
		ListView hot = (ListView) drawer.findViewById(R.id.slidebar_hotsort_lv);
		// The ranking for the first level has ten rows, the tenth marked with R.drawable.ten.
		rows(hot, 10);
		assertEquals(R.drawable.ten, shadowOf(((ImageView) hot.getAdapter().getView(9, null, hot).findViewById(R.id.consult_new_item0_iv1)).getDrawable()).getCreatedFromResId());
		// Tab 7 of the title strip is SUV; its list reloads with fewer than ten rows, which until
		// waits for.
		title(drawer.findViewById(R.id.slidebar_hotsort_vptitle), 7);
		assertEquals("SUV", text(drawer, R.id.slidebar_hotsort_tv));
		until(() -> hot.getAdapter().getCount() < 10);
		assertEquals("哈弗H6", text(hot.getAdapter().getView(0, null, hot), R.id.consult_new_item0_name_tv));
	}
}
