/*
 * Drives MainActivity's discount tab under Robolectric against the backend started once for the
 * class. Every test goes through openTab, which waits for the located city and drains requests so
 * that no late reply overwrites the city it stores, then taps the tab and waits until the pages'
 * static instances belong to the new activity. Helpers read lists through their adapters and reach
 * popups, toasts, dialogs and started intents through Robolectric's shadows. Most waits go through
 * Wait.until, so a reply that never comes fails the test after ten seconds.
 */
package com.lorrezo.car.discount;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.main.MainDiscountFragment;
import com.lorrezo.car.fragment.main.discount.DiscountCutPriceFragment;
import com.lorrezo.car.fragment.main.discount.DiscountGroupFragment;
import com.lorrezo.car.fragment.main.discount.DiscountGroupSignActivity;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeLowFragment;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The discount tab (MainActivity's fourth tab): its city, group buys and their sign-up, price cuts; against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTabTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	@BeforeClass
	public static void backend() {
		// Runs once for the class, before any activity sends a request.
		Wait.backend();
	}

	/** Starts the app, lets the located city (上海) be stored, stores cityId over it when given, and taps the discount tab. */
	static MainActivity openTab(String cityId, String cityName) throws Exception {
		// setup() takes the activity through create, start and resume, so its first requests, the
		// location one among them, go out here.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until(() -> "上海".equals(SharedPreferencesUtils.getString("city_name")));
		// a location reply still on its way (this screen's, or one left from an earlier test) would store 上海 over cityId
		Wait.requestsDone();
		if (cityId != null) {
			// Written after the drain and before the tab is tapped, so the pages' first loads use
			// this city; a null cityId keeps the located 上海.
			SharedPreferencesUtils.saveString("city_id", cityId);
			SharedPreferencesUtils.saveString("city_name", cityName);
		}
		// The tap creates the tab's pages; the wait below also needs the price-cut page's view,
		// since the tests read it at once.
		a.findViewById(R.id.btn_main_discount).performClick();
		// the pages' static instances are this activity's (not a screen left from an earlier test)
		Wait.until(() -> MainDiscountFragment.instance.getActivity() == a && DiscountGroupFragment.instance.getActivity() == a
				&& DiscountCutPriceFragment.instance.getActivity() == a && DiscountCutPriceFragment.instance.getView() != null);
		return a;
	}

	static View tab() {
		return MainDiscountFragment.instance.getView();
	}

	static View group() {
		return DiscountGroupFragment.instance.getView();
	}

	/** The rows the list itself knows of (it learns of new rows only when its adapter tells it). */
	static int shown(ListView lv) {
		// getCount includes header and footer rows: with one of each around five data rows it is
		// 7, and 7 - 1 - 1 gives 5.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i (0 = first data row) as the list's adapter binds it. */
	static View row(ListView lv, int i) {
		// The index is shifted past the headers, and no view is passed for reuse, so the row is
		// bound by the adapter instead of taken from the rows laid out on screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static List<String> texts(ListView lv, int id) {
		// Reads every row the list knows of, including rows scrolled off screen, in list order.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < shown(lv); i++) {
			out.add(text(row(lv, i), id));
		}
		return out;
	}

	/** The texts of view id in the rows the list has laid out on screen. */
	static List<String> onScreen(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Children that lack view id add nothing, so headers and footers without it are left
			// out.
			View t = lv.getChildAt(i).findViewById(id);
			if (t != null) {
				out.add(((TextView) t).getText().toString());
			}
		}
		return out;
	}

	static String text(View v, int id) {
		// Throws ClassCastException if the view is no TextView, and NullPointerException if v
		// holds no view with this id.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View cuts() {
		return DiscountCutPriceFragment.instance.getView();
	}

	/** Index of the row whose view id shows text. */
	static int indexOf(ListView lv, int id, String text) {
		// Counts from the adapter rather than the list, so rows the adapter holds are found before
		// the list has been told of them; -1 means no row matches.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			if (text.equals(text(row(lv, i), id))) {
				return i;
			}
		}
		return -1;
	}

	static void tapRow(ListView lv, int id, String text) {
		int i = indexOf(lv, id, text);
		// The position is shifted past the headers, while i itself goes in as the row id.
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), i);
	}

	/** Opens the sort popup and taps one of its options. */
	static void sort(int option) {
		// Tapping the sort bar opens the popup, and the newest popup the application has seen is
		// taken to be it, so no other popup may open in between.
		cuts().findViewById(R.id.discount_cut_high_ll).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(option).performClick();
	}

	static List<Double> prices(ListView lv) {
		List<Double> out = new ArrayList<Double>();
		for (String p : texts(lv, R.id.cutprice_price_tv)) {
			// Double.valueOf turns "10.90" into 10.9, which is why the tests compare against 10.9
			// and 32.55; a price text that is not a number throws NumberFormatException.
			out.add(Double.valueOf(p));
		}
		return out;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void tapFooter(ListView lv) {
		// Tests also tap this just before changing the city or the filter, so that a page reply is
		// still on its way when the change is made.
		lv.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/**
	 * These are indices of the container's children in layout order; state returns the first
	 * visible one, so they hold only while that order is list, loading, empty, error.
	 */
	static final int DATA = 0, LOADING = 1, EMPTY = 2, ERROR = 3;

	/** Which of the page's views shows: its list, or the loading, empty or error view laid over it. */
	static int state(View page) {
		android.view.ViewGroup c = (android.view.ViewGroup) page.findViewById(R.id.container);
		for (int i = 0; i < c.getChildCount(); i++) {
			if (visible(c.getChildAt(i))) {
				return i;
			}
		}
		// -1 means no child of the container is visible.
		return -1;
	}

	static boolean visible(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	static Intent nextStarted() {
		// Each call takes the next started Intent off the shadow's queue, so a second call does
		// not return the same one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void cityPickedInTheDrawerOrFoundByNameReloadsBothPagesAndIsStored() throws Exception {
		// null keeps the located city, so the group list first holds 上海's two group buys.
		openTab(null, null);
		final ListView groups = (ListView) group().findViewById(R.id.discount_group_xlv);
		Wait.until(() -> shown(groups) == 2);
		assertEquals("上海", text(tab(), R.id.Txv_showCity));

		tab().findViewById(R.id.Txv_showCity).performClick();
		final ListView provinces = (ListView) tab().findViewById(R.id.slidebar_province_lv);
		// The drawer's province list loads with a request, so the wait is for all 13 rows.
		Wait.until(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 13);
		assertTrue(visible(tab().findViewById(R.id.slidebar_province)));
		assertEquals("A", text(row(provinces, 0), R.id.catalog));
		assertFalse(visible(row(provinces, 9).findViewById(R.id.catalog)));
		// the A–Z bar: touching S selects 山东, the first province under S
		View bar = tab().findViewById(R.id.sidrbar);
		bar.layout(0, 0, 30, 280); // 28 letters, 10 px each; S is the 20th
		// y = 195 falls in the 10-pixel slot from 190 to 200, index 19 of 0 to 27, the 20th
		// letter, S; row 8 is the first province under it.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 195, 0));
		assertEquals(8, provinces.getSelectedItemPosition());

		// Province row 1 has no header in front of it, so 1 serves as both position and id.
		provinces.performItemClick(row(provinces, 1), 1, 1);
		final ListView cities = (ListView) tab().findViewById(R.id.slidebar_city_lv);
		Wait.until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
		assertTrue(visible(tab().findViewById(R.id.slidebar_city)));
		assertEquals("北京", text(row(cities, 0), R.id.title));
		// A city pick sets the label, the drawer's current-city text and both stored keys at once,
		// before either page has reloaded.
		cities.performItemClick(row(cities, 0), 0, 0);
		assertEquals("北京", text(tab(), R.id.Txv_showCity));
		assertEquals("北京", text(tab(), R.id.slidebar_city_location_tv));
		assertEquals("1296", SharedPreferencesUtils.getString("city_id"));
		assertEquals("北京", SharedPreferencesUtils.getString("city_name"));
		// onScreen checks rows that have been laid out, not only rows the adapter holds.
		Wait.until(() -> shown(groups) == 5);
		assertEquals("奥迪A4L团购会 限时直降3万", onScreen(groups, R.id.group_list_name_tv).get(0));
		final ListView cuts = (ListView) cuts().findViewById(R.id.discount_cutprice_lv);
		// The price cuts reload as well; a dealer name starting with 北京 tells the new city's rows
		// from the old ones.
		Wait.until(() -> shown(cuts) == 5 && text(row(cuts, 0), R.id.cutprice_catstyle_tv).startsWith("北京"));

		// search by name: an unknown name is refused; a known one is stored at once and offered in the list
		tab().findViewById(R.id.Txv_showCity).performClick();
		EditText name = (EditText) tab().findViewById(R.id.slidebar_province_city_et);
		name.setText("火星");
		tab().findViewById(R.id.search_city_tv).performClick();
		// An unknown name gives only a toast and leaves city_id as it was.
		Wait.until(() -> "没有找到这个城市".equals(toast()));
		assertEquals("1296", SharedPreferencesUtils.getString("city_id"));
		name.setText("广州市");
		tab().findViewById(R.id.search_city_tv).performClick();
		// The name typed with 市 is stored as 广州 with id 1301, and the search also puts it in row 0
		// of the city list.
		Wait.until(() -> "1301".equals(SharedPreferencesUtils.getString("city_id")));
		assertEquals("广州", SharedPreferencesUtils.getString("city_name"));
		assertEquals("广州", text(row(cities, 0), R.id.title));
		tapFooter(groups); // picked while 北京's next page is on its way
		// Picking 广州 while 北京's next page is on its way checks that the late page does not land in
		// 广州's list.
		cities.performItemClick(row(cities, 0), 0, 0);
		assertEquals("广州", text(tab(), R.id.Txv_showCity));
		// no group buys in 广州: the empty view and a toast
		Wait.until(() -> state(group()) == EMPTY && shown(groups) == 0);
		// The empty view comes with this toast.
		assertEquals("暂时没有数据", toast());
		// 广州 has five price cuts even though it has no group buys.
		Wait.until(() -> shown(cuts) == 5 && text(row(cuts, 0), R.id.cutprice_catstyle_tv).startsWith("广州"));
	}

	@Test
	public void groupBuyRowOpensItsDetailAndASignUpIsStored() throws Exception {
		// 北京 is stored before the tab opens, so the list holds its five group buys.
		openTab("1296", "北京");
		ListView groups = (ListView) group().findViewById(R.id.discount_group_xlv);
		Wait.until(() -> shown(groups) == 5);
		View second = row(groups, 1);
		assertEquals("朗逸周末团购 到店即送保养", text(second, R.id.group_list_name_tv));
		assertEquals("2016-03-03至2030-12-12", text(second, R.id.group_list_time_tv));
		// The sign-up button of row 1 starts the detail activity with the group buy's id, 2, in
		// the id extra.
		second.findViewById(R.id.group_list_sign_tv).performClick();
		Intent intent = nextStarted();
		assertEquals(DiscountGroupSignActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("id", 0));

		// Robolectric records the started Intent without starting it, so the detail activity is
		// built from it here.
		DiscountGroupSignActivity detail = Robolectric.buildActivity(DiscountGroupSignActivity.class, intent).setup().get();
		// The detail fields stay empty until the backend's reply is handled, so a non-empty title
		// marks the load.
		Wait.until(() -> text(detail.getWindow().getDecorView(), R.id.Txv_title).length() > 0);
		View d = detail.getWindow().getDecorView();
		assertEquals("朗逸周末团购 到店即送保养", text(d, R.id.Txv_title));
		assertEquals("朗逸", text(d, R.id.Txv_carType));
		assertEquals("海淀区", text(d, R.id.Txv_city));
		assertEquals("010-88456789", text(d, R.id.Txv_tel));
		// The enrolled count is read before signing up so that it can be compared against the same
		// count plus one afterwards.
		int enrolled = Integer.parseInt(text(d, R.id.Txv_enroll));
		assertTrue(Integer.parseInt(text(d, R.id.Txv_remain)) > 0);

		d.findViewById(R.id.group_detail_share_iv).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		// The share dialog puts the link in the second child of its custom title view.
		assertEquals("http://share.carapp.example/v1/discount_2.html", ((TextView) ((android.view.ViewGroup) shadowOf(share).getCustomTitleView()).getChildAt(1)).getText().toString());
		share.dismiss();

		((EditText) d.findViewById(R.id.Edt_name)).setText("王小明");
		((EditText) d.findViewById(R.id.Edt_tel)).setText("13966660002");
		d.findViewById(R.id.mine_group_sign_tv).performClick();
		// The sign-up's result dialog is the first one shown after the share dialog.
		Wait.until(() -> ShadowDialog.getLatestDialog() != share && ShadowDialog.getLatestDialog() != null);
		Dialog done = ShadowDialog.getLatestDialog();
		// Closing it dismisses the dialog and finishes the detail activity.
		done.findViewById(R.id.close_iv).performClick();
		assertFalse(done.isShowing());
		assertTrue(detail.isFinishing());

		// the backend holds the sign-up: the group buy now counts one more
		DiscountGroupSignActivity again = Robolectric.buildActivity(DiscountGroupSignActivity.class, intent).setup().get();
		// A second detail activity built from the same Intent loads afresh from the backend, which
		// shows the stored sign-up.
		Wait.until(() -> text(again.getWindow().getDecorView(), R.id.Txv_enroll).length() > 0);
		assertEquals(enrolled + 1, Integer.parseInt(text(again.getWindow().getDecorView(), R.id.Txv_enroll)));
	}

	@Test
	public void priceCutsSortFilterCallTheDealerAndAskForTheLowestPrice() throws Exception {
		// a is kept for its fragment manager and resources.
		MainActivity a = openTab("1296", "北京");
		ListView cuts = (ListView) cuts().findViewById(R.id.discount_cutprice_lv);
		Wait.until(() -> shown(cuts) == 5);
		View first = row(cuts, 0);
		assertEquals("标致308 2016款 1.4T 7挡双离合 豪华型", text(first, R.id.cutprice_cartype_tv));
		assertEquals("10.90", text(first, R.id.cutprice_price_tv));
		assertEquals("北京华通伟业汽车销售有限公司", text(first, R.id.cutprice_catstyle_tv));
		// The struck-through 11.47 is the old price, and 0.57 is the cut: 11.47 - 10.90.
		assertEquals("11.47", text(first, R.id.cutprice_pricejian_tv));
		assertTrue((((TextView) first.findViewById(R.id.cutprice_pricejian_tv)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("0.57", text(first, R.id.cutprice_pricejiang_tv));

		// the sort popup: dearest, cheapest, latest; the chosen label shows and is highlighted when the popup opens again
		sort(R.id.cutprice_high_ll);
		// A new sort reloads from the first page, so the wait needs five rows with the dearest
		// price, 32.55, first.
		Wait.until(() -> shown(cuts) == 5 && prices(cuts).get(0) == 32.55);
		assertEquals("价格从高到低", text(cuts(), R.id.cutprice_condition));
		// Opening the popup again shows the current option in title_red.
		cuts().findViewById(R.id.discount_cut_high_ll).performClick();
		View pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int red = a.getResources().getColor(R.color.title_red);
		assertEquals(red, ((TextView) pw.findViewById(R.id.cutprice_high_tv)).getCurrentTextColor());
		assertNotEquals(red, ((TextView) pw.findViewById(R.id.cutprice_low_tv)).getCurrentTextColor());
		// The cheapest option is tapped straight in the reopened popup rather than through sort.
		pw.findViewById(R.id.cutprice_low_ll).performClick();
		Wait.until(() -> prices(cuts).get(0) == 3.6);
		assertEquals("价格从低到高", text(cuts(), R.id.cutprice_condition));
		sort(R.id.cutprice_push_ll);
		// Latest first brings back the first row of the first load, 10.90.
		Wait.until(() -> prices(cuts).get(0) == 10.9);
		assertEquals("最新发布", text(cuts(), R.id.cutprice_condition));

		// brand → series filter, then 全部车型
		cuts().findViewById(R.id.LinLay_chooseCar).performClick();
		assertTrue(visible(cuts().findViewById(R.id.slidebar_carbrand)));
		ListView brands = (ListView) cuts().findViewById(R.id.search_brand_lv);
		// The brand list loads from the backend, so the wait is for 奥迪 to be bound.
		Wait.until(() -> brands.getAdapter() != null && indexOf(brands, R.id.title, "奥迪") >= 0);
		tapRow(brands, R.id.title, "奥迪");
		assertTrue(visible(cuts().findViewById(R.id.slidebar_carLine)));
		assertEquals("奥迪", text(cuts(), R.id.slidebar_cartype_carbrand_tv));
		ListView series = (ListView) cuts().findViewById(R.id.slidebar_carline_lv);
		Wait.until(() -> series.getAdapter() != null && indexOf(series, R.id.slidebar_carline_item_title_tv, "奥迪A4L") >= 0);
		tapFooter(cuts); // picked while the next page is on its way
		tapRow(series, R.id.slidebar_carline_item_title_tv, "奥迪A4L");
		assertEquals("奥迪A4L", text(cuts(), R.id.cutprice_cartype));
		// The list is emptied at once on the pick, before the filtered page arrives; the checks
		// below show that the page asked for by the footer tap does not land in it.
		assertEquals(0, shown(cuts));
		Wait.until(() -> shown(cuts) == 2);
		for (String t : texts(cuts, R.id.cutprice_cartype_tv)) {
			assertTrue(t, t.startsWith("奥迪A4L "));
		}
		cuts().findViewById(R.id.LinLay_chooseCar).performClick();
		// 全部车型 drops the series filter and brings the five rows without a filter back.
		cuts().findViewById(R.id.allcar_tv).performClick();
		assertEquals("全部车型", text(cuts(), R.id.cutprice_cartype));
		Wait.until(() -> shown(cuts) == 5);

		// call the dealer
		row(cuts, 0).findViewById(R.id.discount_cutprice_item_phone_ll).performClick();
		// The phone button starts an ACTION_CALL Intent with the dealer's number as a tel: URI.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-67856666", call.getDataString());

		// ask for the lowest price of the row's model
		row(cuts, 0).findViewById(R.id.discount_cutprice_item_low_ll).performClick();
		// The low-price screen is added with its class name as tag; the wait covers the fragment
		// transaction.
		Wait.until(() -> a.getSupportFragmentManager().findFragmentByTag(SearchCartypeLowFragment.class.getName()) != null);
		SearchCartypeLowFragment low = (SearchCartypeLowFragment) a.getSupportFragmentManager().findFragmentByTag(SearchCartypeLowFragment.class.getName());
		// This text arrives with a reply, so its ending marks the load.
		Wait.until(() -> text(low.getView(), R.id.search_cartype_low_price_tv).endsWith("名销售人员为您报价"));
		assertEquals("标致308 2016款 1.4T 7挡双离合 豪华型", text(low.getView(), R.id.search_cartype_low_name_tv));
		((EditText) low.getView().findViewById(R.id.cartype_low_name_et)).setText("李先生");
		((EditText) low.getView().findViewById(R.id.cartype_low_phone_et)).setText("13966660003");
		low.getView().findViewById(R.id.cartype_low_tv).performClick();
		Wait.until(() -> "提交成功".equals(toast()));
		// After a successful submit the screen removes itself.
		Wait.until(() -> !low.isAdded());
	}

	@Test
	public void groupBuysPageToTheirEndAndTheSignUpChecksItsFieldsInOrder() throws Exception {
		openTab("1296", "北京");
		ListView groups = (ListView) group().findViewById(R.id.discount_group_xlv);
		Wait.until(() -> shown(groups) == 5);
		tapFooter(groups);
		// One footer tap brings the last two group buys, seven in all, and with no more to load
		// the footer hides.
		Wait.until(() -> shown(groups) == 7);
		assertFalse(visible(groups.findViewById(R.id.xlistview_footer_content)));
		assertEquals("速腾老车主置换团", texts(groups, R.id.group_list_name_tv).get(6));

		// a detail that does not load: its error is shown and signing up does nothing
		Intent missing = new Intent(RuntimeEnvironment.getApplication(), DiscountGroupSignActivity.class).putExtra("id", 999);
		// before is taken before the detail that fails is built, so any dialog it showed would
		// differ from it.
		Dialog before = ShadowDialog.getLatestDialog();
		// Built straight from an Intent with id 999, for which the backend's reply is an error.
		DiscountGroupSignActivity none = Robolectric.buildActivity(DiscountGroupSignActivity.class, missing).setup().get();
		Wait.until(() -> "团购不存在".equals(toast()));
		((EditText) none.findViewById(R.id.Edt_name)).setText("王小明");
		((EditText) none.findViewById(R.id.Edt_tel)).setText("13966660004");
		none.findViewById(R.id.mine_group_sign_tv).performClick();
		// The failed load's toast is still the only one, so the sign-up tap raised neither a toast
		// nor a dialog.
		assertEquals(1, ShadowToast.shownToastCount());
		assertSame(before, ShadowDialog.getLatestDialog());

		// a row tap opens the detail; the checks come in order, then the backend refuses a second sign-up
		row(groups, 0).findViewById(R.id.container).performClick();
		Intent intent = nextStarted();
		assertEquals(1, intent.getIntExtra("id", 0));
		DiscountGroupSignActivity d = Robolectric.buildActivity(DiscountGroupSignActivity.class, intent).setup().get();
		Wait.until(() -> text(d.getWindow().getDecorView(), R.id.Txv_title).length() > 0);
		// Each step leaves just one check failing, the next in the order of messages.
		String[][] steps = { { "", "" }, { "张3", "" }, { "张三", "" }, { "张三", "1234" } };
		String[] messages = { "请输入姓名", "输入姓名不合法", "请输入手机号", "手机号格式不正确" };
		for (int i = 0; i < steps.length; i++) {
			((EditText) d.findViewById(R.id.Edt_name)).setText(steps[i][0]);
			((EditText) d.findViewById(R.id.Edt_tel)).setText(steps[i][1]);
			d.findViewById(R.id.mine_group_sign_tv).performClick();
			// Each toast is read right after its tap, with no wait between.
			assertEquals(messages[i], toast());
		}
		((EditText) d.findViewById(R.id.Edt_tel)).setText("13966660005");
		d.findViewById(R.id.mine_group_sign_tv).performClick();
		// The success dialog is the first one shown after before.
		Wait.until(() -> ShadowDialog.getLatestDialog() != before);
		ShadowDialog.getLatestDialog().dismiss();
		d.findViewById(R.id.mine_group_sign_tv).performClick();
		// A second sign-up with the same phone is refused by the backend.
		Wait.until(() -> "该手机号已报名".equals(toast()));
	}

	@Test
	public void priceCutsPageToTheirEndAndKeepTheirSortWhenTheCityChanges() throws Exception {
		openTab("1296", "北京");
		ListView cuts = (ListView) cuts().findViewById(R.id.discount_cutprice_lv);
		Wait.until(() -> shown(cuts) == 5);
		tapFooter(cuts);
		Wait.until(() -> shown(cuts) == 10);
		tapFooter(cuts);
		// Two footer taps bring 5 + 5 + 4 = 14 rows, after which the footer hides.
		Wait.until(() -> shown(cuts) == 14);
		assertFalse(visible(cuts.findViewById(R.id.xlistview_footer_content)));

		sort(R.id.cutprice_high_ll);
		// Sorting reloads from the first page with the dearest row first.
		Wait.until(() -> shown(cuts) == 5 && prices(cuts).get(0) == 32.55);
		tab().findViewById(R.id.Txv_showCity).performClick();
		ListView provinces = (ListView) tab().findViewById(R.id.slidebar_province_lv);
		Wait.until(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 13);
		// 上海 is tapped by its text, so its index in the province list does not matter.
		tapRow(provinces, R.id.title, "上海");
		ListView cities = (ListView) tab().findViewById(R.id.slidebar_city_lv);
		Wait.until(() -> cities.getAdapter() != null && indexOf(cities, R.id.title, "上海") == 0);
		tapRow(cities, R.id.title, "上海");
		// Rows from 上海's dealers show that the reload for the new city has landed.
		Wait.until(() -> shown(cuts) == 5 && text(row(cuts, 0), R.id.cutprice_catstyle_tv).startsWith("上海"));
		tapFooter(cuts);
		Wait.until(() -> shown(cuts) == 10);
		// Both the label and the order carry over the city change, into the next page as well.
		assertEquals("价格从高到低", text(cuts(), R.id.cutprice_condition));
		List<Double> sorted = new ArrayList<Double>(prices(cuts));
		// A copy sorted in descending order must equal the shown prices, so every row of both
		// pages has to be in order.
		sorted.sort(java.util.Collections.reverseOrder());
		assertEquals(sorted, prices(cuts));
	}

	@Test
	public void theTabRebuiltShowsItsTwoTitlesAndPagesAgain() throws Exception {
		MainActivity a = openTab("1296", "北京");
		Wait.until(() -> shown((ListView) group().findViewById(R.id.discount_group_xlv)) == 5);
		FragmentManager fm = a.getSupportFragmentManager();
		// Detaching and then attaching MainDiscountFragment destroys and recreates its view, and
		// executePendingTransactions runs each change at once.
		fm.beginTransaction().detach(MainDiscountFragment.instance).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(MainDiscountFragment.instance).commit();
		fm.executePendingTransactions();
		// The first child of the title strip holds one child per page title.
		assertEquals(2, ((ViewGroup) ((ViewGroup) tab().findViewById(R.id.main_discount_vptitle)).getChildAt(0)).getChildCount());
		ViewGroup pager = (ViewGroup) tab().findViewById(R.id.main_discount_vp);
		// The pager must again hold both pages, with the group page back in it and showing its
		// five rows.
		Wait.until(() -> pager.getChildCount() == 2 && group().getParent() == pager
				&& shown((ListView) group().findViewById(R.id.discount_group_xlv)) == 5);
	}

	@Test
	public void anUnknownCityShowsTheErrorViewOnBothPagesAndRetryLoadsThem() throws Exception {
		// 9999 is a city the backend refuses, so both pages end in their error view.
		openTab("9999", "火星");
		Wait.until(() -> state(group()) == ERROR && state(cuts()) == ERROR);
		assertEquals("没有这个城市", toast());
		// Stored before the retry taps, so the retries ask for 北京.
		SharedPreferencesUtils.saveString("city_id", "1296");
		// Tapping the error view's text loads the page again.
		group().findViewById(R.id.error_tv).performClick();
		cuts().findViewById(R.id.error_tv).performClick();
		Wait.until(() -> shown((ListView) group().findViewById(R.id.discount_group_xlv)) == 5
				&& shown((ListView) cuts().findViewById(R.id.discount_cutprice_lv)) == 5);
		assertEquals(DATA, state(group()));
		assertEquals(DATA, state(cuts()));
	}
}
