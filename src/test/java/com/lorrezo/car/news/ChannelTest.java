/*
 * Checks the news tab under Robolectric: the title strip and pager built from the backend's
 * channel list, each channel's rows, paging, pull-to-refresh with its cache, the banner pager and
 * the market channel's city drawer. Tab drives the screens, while SharedPreferencesUtils is read
 * to see what the app stored and written to set up states such as a stale cache or a changed
 * channel list; Tab.open is then called again so the tab is built over that stored state. Keys end
 * in a channel id (consultList1, main_consult_time9), so each channel keeps its own rows, page
 * number and time.
 */
package com.lorrezo.car.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.fragment.main.MainConsultFragment;
import com.lorrezo.car.fragment.main.consult.ConsultNewSpecialFragment;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The news tab: the channel strip, a channel's list, its banner, and the 行情 channel's city drawer. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	@Test
	public void channelsComeFromTheBackendWithOneListEach() throws Exception {
		Tab.open();
		// The titles sit in the first child of main_consult_vptitle, one TextView per channel, in
		// the same order as the pager's pages.
		ViewGroup titles = (ViewGroup) ((ViewGroup) MainConsultFragment.instance.getView().findViewById(R.id.main_consult_vptitle)).getChildAt(0);
		assertEquals(5, titles.getChildCount());
		assertEquals("头条", ((TextView) titles.getChildAt(0)).getText().toString());
		assertEquals("行情", ((TextView) titles.getChildAt(3)).getText().toString());
		// One pager page per title: each channel gets its own list.
		assertEquals(5, Tab.pager().getAdapter().getCount());
		ListView headline = Tab.channel(0);
		assertTrue(Tab.text(Tab.row(headline, 0), R.id.consult_new_item2_name_tv).startsWith("专题："));
		ListView cars = Tab.channel(1);
		// Tab.channel selects the page as a title tap does, so the pager's current item follows
		// it.
		assertEquals(1, Tab.pager().getCurrentItem());
		assertTrue(Tab.text(Tab.row(cars, 0), R.id.consult_new_item0_name_tv).startsWith("北京车展"));
		// The source line starts with a three-character label, so exactly its first three
		// characters are compared.
		assertEquals("来源：", Tab.text(Tab.row(cars, 0), R.id.consult_new_item0_in_tv).substring(0, 3));
	}

	@Test
	public void rowsShowTheirStyleBadgeAndCommentCount() throws Exception {
		Tab.open();
		ListView lv = Tab.channel(0);
		// Rows 0, 1 and 3 of the headline channel use the large, single and three picture styles;
		// every row layout holds all three blocks and shows only the one its style needs.
		View large = Tab.row(lv, 0), single = Tab.row(lv, 1), three = Tab.row(lv, 3);
		assertEquals(View.VISIBLE, large.findViewById(R.id.consult_new_item_largell).getVisibility());
		assertEquals(View.GONE, large.findViewById(R.id.consult_new_item_singlell).getVisibility());
		assertEquals(View.VISIBLE, single.findViewById(R.id.consult_new_item_singlell).getVisibility());
		// The badge shows on the single-picture row and is hidden on the three-picture row.
		assertEquals(View.VISIBLE, single.findViewById(R.id.consult_new_item0_special_tv).getVisibility());
		assertEquals(View.VISIBLE, three.findViewById(R.id.consult_new_item_threell).getVisibility());
		assertEquals(View.GONE, three.findViewById(R.id.consult_new_item0_special_tv).getVisibility());
		assertTrue(Tab.text(three, R.id.consult_new_item1_name_tv).startsWith("哈弗H6"));
		assertTrue(Tab.text(three, R.id.consult_new_item1_comment_tv).matches("\\d+评论"));
		single.findViewById(R.id.consult_new_item0_comment_tv).performClick(); // comments need a login
		// Still logged out here, so the tap on the comment count opens the login screen over the
		// main activity.
		assertNotNull(Tab.shown((MainActivity) MainConsultFragment.instance.getActivity(), com.lorrezo.car.fragment.main.mine.MineLoginLogFragment.class));
	}

	@Test
	public void loadMoreStopsAtTheLastPageAndRefreshUsesTheCacheForHalfAnHour() throws Exception {
		Tab.open();
		ListView lv = Tab.channel(0);
		// The first page holds five rows.
		assertEquals(5, Tab.count(lv));
		// The footer is fetched from the adapter's last position; a tap on its content asks for
		// the next page.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// The second page brings the count to eight; after it the footer hides and the stored page
		// number is 2.
		Tab.rows(lv, 8);
		assertEquals("no third page: the load-more footer goes", View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals("2", SharedPreferencesUtils.getString("consultList_currentPage0"));

		// Each refresh stores its time in consult_last_time_0; the short sleep makes the new
		// millisecond value differ from the old one.
		String last = SharedPreferencesUtils.getString("consult_last_time_0");
		Thread.sleep(5);
		Tab.pull(lv);
		assertNotEquals(last, SharedPreferencesUtils.getString("consult_last_time_0"));
		// A pull within 30 minutes of main_consult_time0 keeps the cached pages, so all eight rows
		// remain.
		assertEquals("within 30 minutes the cached pages stay", 8, Tab.count(lv));
		String label = ((TextView) lv.findViewById(R.id.xlistview_header_time)).getText().toString();
		// The header label shows the previous refresh time, formatted from the stored
		// milliseconds, not the time of this pull.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date(Long.parseLong(last))), label);

		// Backdating main_consult_time0 by 31 minutes puts it outside the 30-minute window, so the
		// next pull reloads from the first page: five rows and the footer shown again.
		SharedPreferencesUtils.saveString("main_consult_time0", (System.currentTimeMillis() - 31 * 60000L) + "");
		Tab.pull(lv);
		Wait.until(() -> Tab.count(lv) == 5);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aChannelTheBackendDroppedKeepsItsCachedRowsWhenTheNextPageFails() throws Exception {
		Tab.open();
		Tab.channel(1);
		// Position 1 is given id 9 with its old title, and channel 1's rows, page 1 and a fresh
		// time are copied under the 9 keys, so the page for id 9 starts from that cache.
		List<SlideBarEntity> channels = (List<SlideBarEntity>) SharedPreferencesUtils.getObject("main_consult_channel", SlideBarEntity.class);
		channels.set(1, new SlideBarEntity(9, channels.get(1).getChannel_name())); // kept from an earlier channel reply, as were its rows
		SharedPreferencesUtils.saveObject("main_consult_channel", channels);
		SharedPreferencesUtils.saveObject("consultList9", SharedPreferencesUtils.getObject("consultList1", com.lorrezo.car.entity.ConsultEntity.class));
		SharedPreferencesUtils.saveString("consultList_currentPage9", "1");
		SharedPreferencesUtils.saveString("main_consult_time9", System.currentTimeMillis() + "");
		// Opened again so the tab is rebuilt over the edited channel list.
		Tab.open();
		ListView lv = Tab.channel(1);
		assertEquals(5, Tab.count(lv));
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		// The next-page request for channel 9 fails with the 频道不存在 toast; the list stays visible
		// with its five cached rows.
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		Tab.waitToast("频道不存在");
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(5, Tab.count(lv));
	}

	@Test
	public void openedTitlesTurnGrey() throws Exception {
		MainActivity a = Tab.open();
		ListView lv = Tab.channel(1);
		// Tapping row 0 starts the article page for id 9.
		Tab.tap(lv, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(9, detail.getIntExtra("news_detail_id", 0));
		// Rows are rebuilt through the adapter, so the grey of the opened title (143,143,143)
		// against the dark (50,50,50) of unopened ones comes from state the adapter keeps.
		assertEquals(Color.rgb(143, 143, 143), ((TextView) Tab.row(lv, 0).findViewById(R.id.consult_new_item0_name_tv)).getCurrentTextColor());
		assertEquals(Color.rgb(50, 50, 50), ((TextView) Tab.row(lv, 1).findViewById(R.id.consult_new_item0_name_tv)).getCurrentTextColor());
	}

	@Test
	public void bannerOpensATopicOrAnArticle() throws Exception {
		MainActivity a = Tab.open();
		ListView lv = Tab.channel(0);
		// The view at adapter position 1 holds the banner pager.
		View top = lv.getAdapter().getView(1, null, lv);
		ViewPager vp = (ViewPager) top.findViewById(R.id.pic_vp);
		// Measured and laid out at 1080x540 so the ViewPager creates its slide views; without a
		// layout there would be no slides to tap.
		top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
		top.layout(0, 0, 1080, 540);
		// Slide 0 is a topic and opens ConsultNewSpecialFragment with the topic's title instead of
		// an article page.
		slide(vp, 0).performClick();
		ConsultNewSpecialFragment topic = Tab.shown(a, ConsultNewSpecialFragment.class);
		assertEquals("2016北京车展新车大盘点", ((TextView) topic.findView(R.id.special_title)).getText().toString());
		// Slide 1 is an article, started as a detail page with its id and title.
		slide(vp, 1).performClick();
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(3, article.getIntExtra("news_detail_id", 0));
		assertEquals("奥迪A4L新款上市", article.getStringExtra("news_detail_title"));
		ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS); // a slide every 10 s
		// Sixty seconds at one slide per 10 s moves the pager on about six times, so its current
		// item is at least 5.
		assertTrue(vp.getCurrentItem() >= 5);
		assertTrue("slides turned away are let go", vp.getChildCount() <= 3);
	}

	/**
	 * Finds the banner image for a position by the tag each image carries, among the pages the
	 * ViewPager holds now; throws if that slide is not held.
	 */
	private static View slide(ViewPager vp, int position) {
		for (int i = 0; i < vp.getChildCount(); i++) {
			View iv = vp.getChildAt(i).findViewById(R.id.consult_ivp_iv);
			if (Integer.valueOf(position).equals(iv.getTag()))
				return iv;
		}
		throw new AssertionError("no slide " + position);
	}

	@Test
	public void marketChannelListsTheStoredCityAndTheOneChosenInTheDrawer() throws Exception {
		MainActivity a = Tab.open();
		Wait.requestsDone(); // the located city is stored before the market page is made
		ListView lv = Tab.channel(3);
		View top = lv.getAdapter().getView(1, null, lv);
		// The market header shows the stored city, and the list holds that city's two articles,
		// titled with its name.
		assertEquals("上海", Tab.text(top, R.id.consult_hangqing_location_tv));
		assertEquals("the located city, stored at start", 2, Tab.count(lv));
		assertTrue(Tab.text(Tab.row(lv, 0), R.id.consult_new_item0_name_tv).startsWith("上海："));

		// The location block opens the drawer, which is part of the MainConsultFragment view, not
		// of the list page.
		top.findViewById(R.id.consult_hangqing_top_position_ll).performClick();
		View drawer = MainConsultFragment.instance.getView();
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.slidebar_province).getVisibility());
		final ListView provinces = (ListView) drawer.findViewById(R.id.slidebar_province_lv);
		Tab.rows(provinces, 13);
		View bar = drawer.findViewById(R.id.sidrbar);
		// The letter bar needs a size before a touch can be mapped to a letter, so it is laid out
		// by hand.
		bar.layout(0, 0, 40, 280);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 195, 0)); // the 20th letter: S
		assertEquals("S", Tab.text(drawer, R.id.dialog));
		// The touched letter shows in the dialog view and selects the first province under it,
		// position 8.
		assertEquals("the first province under S", 8, provinces.getSelectedItemPosition());

		Tab.tap(provinces, 1); // 北京
		ListView cities = (ListView) drawer.findViewById(R.id.slidebar_city_lv);
		// Choosing a city stores its id and name and updates both the drawer's location label and
		// the market header.
		Tab.rows(cities, 1);
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.slidebar_city).getVisibility());
		assertEquals("北京", Tab.text(Tab.row(cities, 0), R.id.title));
		Tab.tap(cities, 0);
		assertEquals("北京", Tab.text(drawer, R.id.slidebar_city_location_tv));
		assertEquals("1296", SharedPreferencesUtils.getString("city_id"));
		assertEquals("北京", SharedPreferencesUtils.getString("city_name"));
		assertEquals("北京", Tab.text(top, R.id.consult_hangqing_location_tv));
		// The market list then reloads for the new city: five rows titled with it.
		Wait.until(() -> Tab.count(lv) == 5);
		assertTrue(Tab.text(Tab.row(lv, 0), R.id.consult_new_item0_name_tv).startsWith("北京："));

		// Typing a name and searching fills the city list from the backend; a tap on the first
		// result stores that city and the list returns to two rows.
		top.findViewById(R.id.consult_hangqing_top_position_ll).performClick();
		((EditText) drawer.findViewById(R.id.slidebar_province_city_et)).setText("上海");
		drawer.findViewById(R.id.search_city_tv).performClick();
		Wait.until(() -> "上海".equals(Tab.text(Tab.row(cities, 0), R.id.title)));
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.slidebar_city).getVisibility());
		Tab.tap(cities, 0);
		assertEquals("1297", SharedPreferencesUtils.getString("city_id"));
		Wait.until(() -> Tab.count(lv) == 2);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void marketChannelElsewhereInTheStripShowsItsHeaderWithoutNewsAndTakesTheChosenCity() throws Exception {
		Tab.open();
		// Positions 4, 2 and 1 are removed in that order, so each removal leaves the lower indexes
		// in place; 头条 stays first and 行情 becomes second.
		List<SlideBarEntity> channels = (List<SlideBarEntity>) SharedPreferencesUtils.getObject("main_consult_channel", SlideBarEntity.class);
		channels.remove(4);
		channels.remove(2);
		channels.remove(1); // 头条 and 行情, as a shorter channel reply is kept
		SharedPreferencesUtils.saveObject("main_consult_channel", channels);
		// The name is cleared so the wait can see the located city stored again at start; only
		// then is it overwritten, so the app's own location write cannot replace the chosen city.
		SharedPreferencesUtils.saveString("city_name", "");
		Tab.open();
		Wait.until(() -> !SharedPreferencesUtils.getString("city_name").isEmpty()); // the located city, stored at start
		SharedPreferencesUtils.saveString("city_name", "合肥"); // a city with no market news
		SharedPreferencesUtils.saveString("city_id", "1310");
		// Two channels left, so two pager pages.
		assertEquals(2, Tab.pager().getAdapter().getCount());

		((ViewGroup) ((ViewGroup) MainConsultFragment.instance.getView().findViewById(R.id.main_consult_vptitle)).getChildAt(0)).getChildAt(1).performClick();
		// The title tap above selects the market page, now at position 1; its fragment view is
		// read through the adapter.
		View page = ((FragmentPagerAdapter) Tab.pager().getAdapter()).getItem(1).getView();
		// The test treats the parent of R.id.comment as the page's loading view and waits for it
		// to hide.
		View loading = (View) page.findViewById(R.id.comment).getParent();
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // a selected page loads after 300 ms
		Wait.until(() -> loading.getVisibility() == View.GONE);
		ListView lv = (ListView) page.findViewById(R.id.search_carline_news_lv);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// A city with no market news leaves zero data rows, yet the list and its header with the
		// city name still show.
		assertEquals(0, Tab.count(lv));
		View top = lv.getAdapter().getView(1, null, lv);
		assertEquals("合肥", Tab.text(top, R.id.consult_hangqing_location_tv));

		// Choosing a city in the drawer also reaches the market page at its new position: its
		// header and list follow the chosen city.
		top.findViewById(R.id.consult_hangqing_top_position_ll).performClick();
		View drawer = MainConsultFragment.instance.getView();
		ListView provinces = (ListView) drawer.findViewById(R.id.slidebar_province_lv);
		Tab.rows(provinces, 13);
		Tab.tap(provinces, 1); // 北京
		ListView cities = (ListView) drawer.findViewById(R.id.slidebar_city_lv);
		Tab.rows(cities, 1);
		Tab.tap(cities, 0);
		assertEquals("北京", Tab.text(top, R.id.consult_hangqing_location_tv));
		Wait.until(() -> Tab.count(lv) == 5);
		assertTrue(Tab.text(Tab.row(lv, 0), R.id.consult_new_item0_name_tv).startsWith("北京："));
	}
}
