/*
 * Robolectric tests that drive the real MainActivity through the find-car series screens and check
 * what a user would see: list contents, toasts, drawables, and which fragment is on top. Each test
 * opens the activity, reaches a series with the FindCar helpers, clicks views and asserts. Replies
 * from the backend are awaited through until or rows instead of being asserted at once.
 * Preferences are state shared by app and test: "model_pk" holds the comparison list, "token" the
 * login and "city_id" the chosen city, and tests both seed and read them. The private helpers at
 * the end add fragments straight onto the activity, flatten on-screen text and fake a pull
 * gesture.
 */
package com.lorrezo.car.findcar;

import static com.lorrezo.car.findcar.FindCar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.CollectionStatusEntity;
import com.lorrezo.car.entity.SeriesSumResultEntity;
import com.lorrezo.car.entity.request.CollectionNewsEntity;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.mine.MinePraisePushFragment;
import com.lorrezo.car.fragment.main.praise.PraiseCommentFragment;
import com.lorrezo.car.fragment.main.praise.PraiseDetailFragment;
import com.lorrezo.car.fragment.main.praise.PraiseReportFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineCutPriceFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineDealerFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineNewsFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineSumFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeLowFragment;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The find-car tab: the series screen (overview, parameters, reviews, city drawer) and its news, dealer and discount pages. */
@RunWith(RobolectricTestRunner.class)
public class CarlineTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	@Test
	public void overviewShowsYearsAndModelsAddsToComparisonAndOpensAModel() throws Exception {
		MainActivity a = open();
		// Index 1 of the series helper lands on 朗逸, as the title check below shows.
		View s = series(a, 1).getView();
		assertEquals("朗逸", text(s, R.id.search_carline_sum_ct_tv));
		assertTrue(text(s, R.id.search_carline_sum_oil_tv).startsWith("油耗  "));
		ListView lv = (ListView) s.findViewById(R.id.search_search_carline_sum_lv);
		// The year tabs run newest first.
		assertEquals("[2016款, 2015款]", tabs(s.findViewById(R.id.search_carline_sum_vptitle)));
		// refresh header, overview header, two models, footer
		assertEquals(5, lv.getAdapter().getCount());
		// Position 2 is the first model, after the two headers; its group title names the engine
		// and gearbox.
		assertEquals("1.4T 自动", text(lv.getAdapter().getView(2, null, lv), R.id.group_tv));
		// The second 2016 model shows a group title too, so it starts a group of its own instead
		// of sharing the first one's.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(3, null, lv).findViewById(R.id.group_tv).getVisibility());
		// On the 2015 tab the count drops from 5 to 4: the same two headers and footer around a
		// single model.
		title(s.findViewById(R.id.search_carline_sum_vptitle), 1);
		assertEquals(4, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("2015款 1.6L 5挡手动 舒适型", text(row, R.id.search_carline_sum_cartype_tv));
		assertEquals("指导价9.59万", text(row, R.id.search_carline_sum_zhidao_tv));

		// Adding to comparison relabels the button, raises the badge to 1 and persists the model
		// under "model_pk", whose first title must match the row's.
		row.findViewById(R.id.search_carline_sum_duibi_tv).performClick();
		assertEquals("已加入对比", text(row, R.id.search_carline_sum_duibi_tv));
		assertEquals("1", text(s, R.id.pknum_tv));
		@SuppressWarnings("unchecked")
		List<SeriesSumResultEntity> pk = (List<SeriesSumResultEntity>) SharedPreferencesUtils.getObject("model_pk", SeriesSumResultEntity.class);
		assertEquals(text(row, R.id.search_carline_sum_cartype_tv), pk.get(0).getTitle());

		title(s.findViewById(R.id.search_carline_sum_vptitle), 0);
		// The 2015 row, already marked as added, is passed back as the recycled view for a 2016
		// model; the adapter must re-enable its button, and the click then brings the badge to 2.
		View reused = lv.getAdapter().getView(2, row, lv).findViewById(R.id.search_carline_sum_duibi_tv);
		assertTrue("a recycled row's button serves the next model", reused.isEnabled());
		reused.performClick();
		assertEquals("2", text(s, R.id.pknum_tv));

		// The row's price button and the row itself open the low-price and model screens; the
		// first is dismissed so the second opens over the series screen.
		row.findViewById(R.id.search_carline_sum_low_tv).performClick();
		screen(a, SearchCartypeLowFragment.class).dismiss();
		row.findViewById(R.id.item).performClick();
		screen(a, SearchCartypeFragment.class);
	}

	@Test
	public void comparisonStopsAtTenAndABrokenSeriesShowsTheErrorView() throws Exception {
		// Ten entries with ids 900 to 909 fill the comparison before the activity opens, so the
		// next add hits the limit.
		List<SeriesSumResultEntity> ten = new ArrayList<SeriesSumResultEntity>();
		for (int i = 0; i < 10; i++)
			ten.add(new SeriesSumResultEntity(900 + i, "车型" + i));
		SharedPreferencesUtils.saveObject("model_pk", ten);
		MainActivity a = open();
		View s = series(a, 0).getView();
		ListView lv = (ListView) s.findViewById(R.id.search_search_carline_sum_lv);
		// An eleventh model is refused with a toast and not stored.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.search_carline_sum_duibi_tv).performClick();
		assertEquals("已经添加了10条", ShadowToast.getTextOfLatestToast());

		// A series id the backend does not know, shown directly, makes the overview load fail.
		SearchCarlineFragment none = new SearchCarlineFragment();
		none.setSeriesId(99999, "无此车系");
		com.lorrezo.car.fragment.base.SingleManager.show(none, a);
		// The static instance is read only once its error view is showing, since the failure comes
		// with the reply.
		until(() -> SearchCarlineSumFragment.instance != null && SearchCarlineSumFragment.instance.getView().findViewById(R.id.error_tv).isShown());
		View error = SearchCarlineSumFragment.instance.getView().findViewById(R.id.error_tv);
		// Tapping the error view hides it while the overview is asked for again; the retry fails
		// the same way and brings it back.
		error.performClick();
		assertFalse(error.isShown());
		until(() -> error.isShown());
	}

	@Test
	public void favouriteOfNobodyLoggedInIsKeptOnTheDeviceAndListedInTheDrawer() throws Exception {
		MainActivity a = open();
		// Index 2 is 卡罗拉, series id 17 in the login test below.
		View s = series(a, 2).getView();
		ImageView heart = (ImageView) s.findViewById(R.id.search_carline_collection_iv);
		// Without a login the favourite is stored on the device, so the heart turns red at once
		// with no reply to wait for.
		heart.performClick();
		assertEquals(R.drawable.car_collection_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
		heart.performClick();
		// The favourites drawer lives on the brand page, so the series screen is closed first.
		screen(a, SearchCarlineFragment.class).dismiss();
		a.findViewById(R.id.search_brand_collection_ll).performClick();
		ListView favs = (ListView) a.findViewById(R.id.slidebar_collection_lv);
		// With 卡罗拉 at position 1 and three rows in all, the second tap left one entry, not two.
		assertEquals("卡罗拉", text(favs.getAdapter().getView(1, null, favs), R.id.slidebar_carline_item_title_tv));
		assertEquals("kept once however often the heart is tapped", 3, favs.getAdapter().getCount());
	}

	@Test
	public void favouriteOfALoggedInUserIsKeptByTheBackendAndAStaleTokenAsksToLogIn() throws Exception {
		// login returns the user id and leaves the token in preferences, which the status query
		// below reuses.
		int uid = login();
		String token = SharedPreferencesUtils.getString("token");
		MainActivity a = open();
		View s = series(a, 2).getView();
		s.findViewById(R.id.search_carline_collection_iv).performClick();
		// The backend is asked directly whether series 17 is this user's favourite, passing 1
		// where the model test in CartypeTest passes 2; the check is repeated since the favourite
		// is sent asynchronously.
		until(() -> ((CollectionStatusEntity) post(Const.NEWS_COLLECTION_STATUS, new CollectionNewsEntity(uid, token, "17", 1), CollectionStatusEntity.class)).isFavorites());

		screen(a, SearchCarlineFragment.class).dismiss();
		// A fresh series screen takes its heart from the backend's status, so it turns red only
		// after that reply.
		ImageView heart = (ImageView) series(a, 2).getView().findViewById(R.id.search_carline_collection_iv);
		until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.car_collection_red);
		// A token the backend rejects sends the next tap to the login screen.
		SharedPreferencesUtils.saveString("token", "stale");
		heart.performClick();
		screen(a, MineLoginLogFragment.class);
	}

	@Test
	public void parametersListEveryModelOfTheSeries() throws Exception {
		MainActivity a = open();
		View s = series(a, 1).getView();
		// Tab 1 of the series pager is the parameters list.
		title(s.findViewById(R.id.search_carline_vptitle), 1);
		// Three model columns: the two 2016 models plus the one 2015 model counted on the
		// overview.
		until(() -> texts(s, R.id.titletv_cartype).size() == 3);
		assertTrue(texts(s, R.id.titletv_cartype).get(0).startsWith("朗逸 "));
	}

	@Test
	public void reviewsAreLikedOnceAndLeadToDetailCommentsReportAndPosting() throws Exception {
		MainActivity a = open();
		View s = series(a, 1).getView();
		// Tab 2 of the series pager is the reviews.
		title(s.findViewById(R.id.search_carline_vptitle), 2);
		ListView lv = (ListView) s.findViewById(R.id.search_carline_praise_lv);
		// Four rows are awaited; the total below counts two reviews among them.
		rows(lv, 4);
		assertEquals("口碑总数2", text(s, R.id.series_praise_reviews_tv));
		assertTrue(text(s, R.id.carline_praise_scroe_tv).endsWith("分"));
		View row = lv.getAdapter().getView(1, null, lv);
		// The like count is read before the tap, so the expected text is the old count plus one,
		// e.g. 7 becomes "8".
		int support = Integer.parseInt(text(row, R.id.carline_praise_item_zan_tv));
		row.findViewById(R.id.search_carline_praise_item_zan_ll).performClick();
		until(() -> text(row, R.id.carline_praise_item_zan_tv).equals(support + 1 + ""));
		row.findViewById(R.id.search_carline_praise_item_zan_ll).performClick();
		// The second like is refused with a toast.
		assertEquals("已经点赞过了", ShadowToast.getTextOfLatestToast());

		// Reply, the row itself and 全部 open the comment, detail and report screens; each is
		// dismissed before the next.
		row.findViewById(R.id.search_carline_praise_item_huifu_ll).performClick();
		screen(a, PraiseCommentFragment.class).dismiss();
		tap(lv, 1);
		screen(a, PraiseDetailFragment.class).dismiss();
		s.findViewById(R.id.search_carline_praise_all_tv).performClick();
		screen(a, PraiseReportFragment.class).dismiss();
		// Posting a review needs a login: the first tap opens the login screen, and after login()
		// the same button opens the posting screen, so the login is checked on each tap.
		s.findViewById(R.id.push_praise_tv).performClick();
		screen(a, MineLoginLogFragment.class).dismiss();
		login();
		s.findViewById(R.id.push_praise_tv).performClick();
		screen(a, MinePraisePushFragment.class);
	}

	@Test
	public void cityIsPickedByProvinceOrByNameAndAnUnknownNameIsToldOff() throws Exception {
		MainActivity a = open();
		View s = series(a, 0).getView();
		// The position label opens the city drawer.
		s.findViewById(R.id.search_carline_position).performClick();
		ListView provinces = (ListView) s.findViewById(R.id.slidebar_province_lv);
		rows(provinces, 3);
		// Row 0 is not a province; 北京 is at row 1.
		assertEquals("北京", text(provinces.getAdapter().getView(1, null, provinces), R.id.title));
		tap(provinces, 1);
		ListView cities = (ListView) s.findViewById(R.id.slidebar_city_lv);
		// Cities arrive with their own request; the first city under 北京 is 北京 itself.
		until(() -> cities.getAdapter().getCount() > 0 && text(cities.getAdapter().getView(0, null, cities), R.id.title).equals("北京"));
		tap(cities, 0);
		assertEquals("北京", text(s, R.id.search_carline_position));
		// Picking a city updates the label and stores its id under "city_id".
		assertEquals("1296", SharedPreferencesUtils.getString("city_id"));

		((EditText) s.findViewById(R.id.slidebar_province_city_et)).setText("合肥市");
		// Searching by name: 合肥市 is typed, but the list shows 合肥.
		s.findViewById(R.id.search_city_tv).performClick();
		until(() -> text(cities.getAdapter().getView(0, null, cities), R.id.title).equals("合肥"));
		tap(cities, 0);
		assertEquals("合肥", text(s, R.id.search_carline_position));
		assertEquals("1310", SharedPreferencesUtils.getString("city_id"));

		((EditText) s.findViewById(R.id.slidebar_province_city_et)).setText("火星");
		s.findViewById(R.id.search_city_tv).performClick();
		// A name with no match ends in a toast, awaited since the answer comes from a request.
		until(() -> ("位置没有找到这个城市").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void seriesNewsAndDealersAreKeptPerSeriesAndNoNewsSaysSo() throws Exception {
		MainActivity a = open();
		// Series 14 is 朗逸 and 17 is 卡罗拉; five rows are awaited for each.
		ListView lv = list(a, news(14), R.id.search_carline_news_lv, 5);
		assertEquals("朗逸新款官图发布 内饰大改", text(lv.getAdapter().getView(1, null, lv), R.id.search_carline_news_name_tv));
		ListView other = list(a, news(17), R.id.search_carline_news_lv, 5);
		assertEquals("卡罗拉双擎车主一年用车报告", text(other.getAdapter().getView(1, null, other), R.id.search_carline_news_name_tv));
		// A third, new fragment for series 14 is shown after 17; paging it at once already gives
		// the no-more toast.
		ListView cached = list(a, news(14), R.id.search_carline_news_lv, 5);
		more(cached);
		assertEquals("the cached last page is the last", "无更多数据", ShadowToast.getTextOfLatestToast());
		// Series 6 has no news; the empty-state text is searched for among the visible texts only.
		SearchCarlineNewsFragment none = news(6);
		show(a, none);
		until(() -> shown(none.getView()).contains("暂无数据"));

		until(() -> "1297".equals(SharedPreferencesUtils.getString("city_id"))); // located in 上海
		// Dealers come for the located city, and series 14 and 1 each get their own first dealer.
		ListView dealers = list(a, dealers(14), R.id.search_carline_dealer_lv, 3);
		assertEquals("上海大众汽车浦东4S店", text(dealers.getAdapter().getView(1, null, dealers), R.id.cutprice_cartype_dealer_position_tv));
		dealers = list(a, dealers(1), R.id.search_carline_dealer_lv, 3);
		assertEquals("上海永达奥迪4S店", text(dealers.getAdapter().getView(1, null, dealers), R.id.cutprice_cartype_dealer_position_tv));
	}

	@Test
	public void seriesDiscountsAreOfTheSeriesInTheCityAndStillPageAfterARefresh() throws Exception {
		// The city is stored before opening, so the discount page asks for this city.
		SharedPreferencesUtils.saveString("city_id", "1297");
		MainActivity a = open();
		SearchCarlineCutPriceFragment f = new SearchCarlineCutPriceFragment();
		f.setSeriesId(14);
		// The discount page uses the same list id as the news page.
		ListView lv = list(a, f, R.id.search_carline_news_lv, 4);
		View row = lv.getAdapter().getView(1, null, lv);
		assertTrue(text(row, R.id.cutprice_cartype_tv).startsWith("朗逸 "));
		assertEquals("上海大众汽车浦东4S店", text(row, R.id.cutprice_catstyle_tv));
		// After a pull refresh the toast is cleared, so the check sees only the toast from paging.
		pull(lv);
		ShadowToast.reset();
		more(lv);
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
		// The row bound before the refresh still opens the low-price screen.
		row.findViewById(R.id.discount_cutprice_item_low_ll).performClick();
		screen(a, SearchCartypeLowFragment.class);
	}

	private static SearchCarlineNewsFragment news(int seriesId) {
		SearchCarlineNewsFragment f = new SearchCarlineNewsFragment();
		f.setSeriesId(seriesId);
		return f;
	}

	private static SearchCarlineDealerFragment dealers(int seriesId) {
		SearchCarlineDealerFragment f = new SearchCarlineDealerFragment();
		f.setSeriesId(seriesId);
		return f;
	}

	/** Nothing opens the series' news, dealer and discount pages yet: they are shown over the activity as its pages would be. */
	private static void show(MainActivity a, Fragment f) {
		// Added over the whole content view; executePendingTransactions runs the add now, so
		// getView is non-null right after.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		// Only the news page is told to start loading; the dealer and discount pages reach their
		// rows after being added with no such call.
		if (f instanceof SearchCarlineNewsFragment)
			((SearchCarlineNewsFragment) f).startLoad(false);
	}

	private static ListView list(MainActivity a, Fragment f, int id, int rows) throws Exception {
		show(a, f);
		// The id must be in the fragment's own layout; rows then awaits the given count.
		ListView lv = (ListView) f.getView().findViewById(id);
		rows(lv, rows);
		return lv;
	}

	/** The texts on screen under v (views a state change hid are left out). */
	private static String shown(View v) {
		// A hidden or gone view drops its whole subtree, even children marked visible.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Any TextView subclass counts, EditText and Button included, and each text is followed by
		// one space: a visible group holding "暂无数据" and a gone list yields "暂无数据 ".
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		String s = "";
		// The instanceof test in the loop condition makes a view that is neither text nor group
		// contribute "".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += shown(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The finger pulls the list down from its top and lets go. */
	private static void pull(ListView lv) {
		// The list is measured and laid out at 1080×1600 first, so it has a size for the touches
		// to act within.
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 1600);
		long t = SystemClock.uptimeMillis();
		// All three events share time t: down at the top, a move 600 px down, and release there.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 600, 0));
		// Idling the main looper runs what the release posted, such as the refresh request.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void reviewsArePagedToTheEnd() throws Exception {
		int uid = login();
		// One map is reused and only youdian changes, so six reviews are posted for the same mid,
		// ccid and aid.
		java.util.Map<String, Object> review = new java.util.HashMap<String, Object>();
		review.put("mid", uid);
		review.put("ccid", 26);
		review.put("aid", 162);
		for (int i = 0; i < 6; i++) {
			review.put("youdian", "优点" + i);
			post(Const.PRAISE_PUSH, review);
		}
		MainActivity a = open();
		ListView brands = (ListView) a.findViewById(R.id.search_brand_lv);
		// Brand row 14, then the first series in its drawer, reach the series these reviews belong
		// to.
		tap(brands, 14);
		ListView seriesLv = (ListView) a.findViewById(R.id.slidebar_carline_lv);
		rows(seriesLv, 1);
		tap(seriesLv, 0);
		View s = screen(a, SearchCarlineFragment.class).getView();
		title(s.findViewById(R.id.search_carline_vptitle), 2);
		ListView lv = (ListView) s.findViewById(R.id.search_carline_praise_lv);
		// Two extra rows plus a first page of five reviews; paging adds the sixth.
		rows(lv, 2 + 5);
		more(lv);
		rows(lv, 2 + 6);
		// The count is also awaited as exactly 8, so a page appended twice would fail.
		until(() -> lv.getAdapter().getCount() == 2 + 6);
		more(lv);
		// A third page is refused with the toast and leaves the count at 8.
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(2 + 6, lv.getAdapter().getCount());
	}
}
