/*
 * Robolectric tests of the condition search: choosing a level, a country and a price range, then
 * reading the results pager, whose page 0 lists series dearest first and page 1 cheapest first,
 * two series to a row. conditions opens the page and waits for its chips and requests, and page
 * finds a results page's list by its pager tag. drag and the inline loop move the price slider's
 * labels with synthetic touches. One test recreates the activity to check that the results
 * survive.
 */
package com.lorrezo.car.findcar;

import static com.lorrezo.car.findcar.FindCar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.main.search.SearchConditionResultFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.weight.priceDuration.JView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The find-car tab: the condition page and its results. */
@RunWith(RobolectricTestRunner.class)
public class ConditionTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	private static View conditions(MainActivity a) throws Exception {
		// Tab 1 of the main search pager is the condition page.
		title(a.findViewById(R.id.main_search_vptitle), 1);
		final ViewGroup countries = (ViewGroup) a.findViewById(R.id.container_guobie);
		until(() -> countries.getChildCount() == 6);
		Wait.requestsDone(); // and the levels, which come with a request of their own
		// The decor view is returned, so ids of the page and of screens opened later are all
		// found.
		return a.getWindow().getDecorView();
	}

	private static View country(View page, String name) {
		ViewGroup countries = (ViewGroup) page.findViewById(R.id.container_guobie);
		for (int i = 0; i < countries.getChildCount(); i++) {
			// Chips are matched by their label; a missing label fails the test with that name.
			if (text(countries.getChildAt(i), R.id.textview).equals(name))
				return countries.getChildAt(i).findViewById(R.id.textview);
		}
		throw new AssertionError(name);
	}

	private static ListView page(MainActivity a, int i) throws Exception {
		SearchConditionResultFragment results = screen(a, SearchConditionResultFragment.class);
		ViewPager vp = (ViewPager) results.getView().findViewById(R.id.search_condition_result_vp);
		// the page the pager shows, also one the system rebuilt
		ListView lv = (ListView) results.getChildFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + i).getView().findViewById(R.id.listview);
		rows(lv, 3);
		return lv;
	}

	private static String cell(ListView lv, int row, int id) {
		return text(lv.getAdapter().getView(row, null, lv), id);
	}

	private static double price(String range) {
		// Everything from the first hyphen on is dropped, so "25.5-40.0" parses as 25.5; a price
		// with no hyphen is parsed whole.
		return Double.parseDouble(range.replaceAll("-.*", ""));
	}

	@Test
	public void germanSuvsDearestAndCheapestFirstAndACellOpensTheSeries() throws Exception {
		MainActivity a = open();
		View page = conditions(a);
		page.findViewById(R.id.search_condition_suvcar_ll).performClick();
		country(page, "德国").performClick();
		page.findViewById(R.id.search_condition_result_tv).performClick();

		// Page 0 is dearest first, page 1 cheapest first.
		ListView dear = page(a, 0), cheap = page(a, 1);
		// 奥迪Q5 and 宝马X1 are the German SUVs: one row of two
		assertEquals(3, dear.getAdapter().getCount());
		// In the single row, the left cell is dearer than the right on the dear page.
		assertTrue(price(cell(dear, 1, R.id.condition_result_price_tv)) > price(cell(dear, 1, R.id.condition_result_price_tv2)));
		// With two series the orders are reversed, so the dear page's first is the cheap page's
		// second.
		assertEquals(cell(dear, 1, R.id.condition_result_carline_tv), cell(cheap, 1, R.id.condition_result_carline_tv2));

		String title = cell(cheap, 1, R.id.condition_result_carline_tv);
		// item1 is the left cell, and it opens that series.
		cheap.getAdapter().getView(1, null, cheap).findViewById(R.id.item1).performClick();
		assertEquals(title, text(screen(a, SearchCarlineFragment.class).getView(), R.id.title_tv));
	}

	@Test
	public void resultsKeepTheirConditionsAndOrderWhenTheScreenTurns() throws Exception {
		Wait.backend();
		// setup creates, starts and resumes the activity so it can be recreated later.
		ActivityController<MainActivity> turning = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = turning.get();
		a.findViewById(R.id.btn_main_search).performClick();
		// turning.get is called inside the check, so the activity is looked up as it currently
		// stands.
		until(() -> turning.get().findViewById(R.id.main_search_vptitle) != null);
		View page = conditions(a);
		page.findViewById(R.id.search_condition_suvcar_ll).performClick();
		country(page, "德国").performClick();
		page.findViewById(R.id.search_condition_result_tv).performClick();
		String dearest = cell(page(a, 0), 1, R.id.condition_result_carline_tv);

		// recreate rebuilds the activity as a rotation does; the new instance's results page must
		// show the same three rows and the same dearest series.
		a = turning.recreate().get();
		ListView dear = page(a, 0);
		assertEquals(3, dear.getAdapter().getCount());
		assertEquals(dearest, cell(dear, 1, R.id.condition_result_carline_tv));
	}

	@Test
	public void levelCountryAndPriceLabelsResetAndTheResultsEndWithAHalfRow() throws Exception {
		MainActivity a = open();
		View page = conditions(a);
		ImageView suv = (ImageView) page.findViewById(R.id.search_condition_suvcar_iv);
		page.findViewById(R.id.search_condition_suvcar_ll).performClick();
		// Levels are single-choice: picking power cars turns the SUV icon back to its plain
		// drawable.
		assertEquals(R.drawable.suvcar_red, shadowOf(suv.getDrawable()).getCreatedFromResId());
		page.findViewById(R.id.search_condition_powercar_ll).performClick();
		assertEquals(R.drawable.suvcar, shadowOf(suv.getDrawable()).getCreatedFromResId());
		View china = country(page, "中国"), japan = country(page, "日本");
		china.performClick();
		// Countries are single-choice as well: 日本 turns red and 中国 back to gray.
		japan.performClick();
		assertEquals(a.getResources().getColor(R.color.red), color(japan));
		assertEquals(a.getResources().getColor(R.color.text_gray), color(china));

		// the slider: both ends open, then a floor, then a range
		JView slider = (JView) page.findViewById(R.id.priceDurationView);
		assertEquals("不限", text(page, R.id.price_tv));
		// the floor never drops while its label is dragged step by step across the middle, then back
		View small = slider.findViewById(R.id.tv_small);
		float x = small.getLeft() + small.getWidth() / 2f, y = small.getTop() + small.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Each step moves 4 px, width/6 steps in all; last starts at 5 and then takes the previous
		// step's floor.
		for (int i = 1, last = 5; i <= slider.getWidth() / 6; i++, last = Integer.parseInt(slider.getMin())) {
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + 4 * i, y, 0));
			assertTrue(slider.getMin() + " after " + last, Integer.parseInt(slider.getMin()) >= last);
		}
		// The label moves back to where the drag began and is released there, and the price reads
		// 不限 again.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("不限", text(page, R.id.price_tv));
		// A floor alone gives "大于N万"; adding a ceiling gives "N万-M万", both read back from the
		// slider.
		drag(slider, R.id.tv_small, slider.getWidth() / 3);
		assertEquals("大于" + slider.getMin() + "万", text(page, R.id.price_tv));
		drag(slider, R.id.tv_big, -slider.getWidth() / 4);
		assertEquals(slider.getMin() + "万-" + slider.getMax() + "万", text(page, R.id.price_tv));

		// Reset clears level and country; the test then drags the slider labels past both ends
		// itself before 不限 is expected.
		page.findViewById(R.id.search_condition_reset_tv).performClick();
		assertEquals(R.drawable.new_power_gray, shadowOf(((ImageView) page.findViewById(R.id.search_condition_powercar_iv)).getDrawable()).getCreatedFromResId());
		assertEquals(a.getResources().getColor(R.color.text_gray), color(japan));
		drag(slider, R.id.tv_small, -slider.getWidth());
		drag(slider, R.id.tv_big, slider.getWidth());
		assertEquals("不限", text(page, R.id.price_tv));

		// any level, country and price: 26 series, pages of 5 (each page paired on its own), the last one a half row
		page.findViewById(R.id.search_condition_result_tv).performClick();
		ListView cheap = page(a, 1);
		// 26 series come in pages of 5, each page paired alone: 3 rows per page, and the sixth
		// page holds one series. Rows after page n are 2 + 3·min(n,5), plus 1 at n=6: 8 after page
		// 2, 18 after page 6.
		for (int n = 2; n <= 6; n++) {
			more(cheap);
			rows(cheap, 2 + 3 * Math.min(n, 5) + (n == 6 ? 1 : 0));
		}
		// The last data row sits before one trailing extra row; its right cell is INVISIBLE, so it
		// keeps its space.
		int last = cheap.getAdapter().getCount() - 2;
		assertEquals(View.INVISIBLE, cheap.getAdapter().getView(last, null, cheap).findViewById(R.id.item2).getVisibility());
		more(cheap);
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
	}

	private static int color(View chip) {
		// The chip background must be a plain ColorDrawable; any other kind throws
		// ClassCastException.
		return ((android.graphics.drawable.ColorDrawable) chip.getBackground()).getColor();
	}

	/** Drags a slider label by dx pixels, as a finger does. */
	private static void drag(JView slider, int label, int dx) {
		View v = slider.findViewById(label);
		// The drag starts at the label's center, in the slider's coordinates.
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten even steps: for dx 300, moves of 30 px each, then release at x + 300.
		for (int i = 1; i <= 10; i++) {
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
		}
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Runs what the release posted, such as the label update.
		ShadowLooper.idleMainLooper();
	}
}
