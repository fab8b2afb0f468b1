/*
 * Tests of the paged lists under the Mine tab: messages, pushed news and the three favourites
 * tabs. Each test logs in a new user through the login screen, opens a list from the Mine fragment
 * and checks rows through the wrapped adapter, so header and footer rows are never counted. Pages
 * hold five rows and there are six items, so one load-more click adds the sixth and the next
 * reports no more data. Some tests end the session by logging in again elsewhere, or replace the
 * stored token, to reach the error and login paths.
 */
package com.lorrezo.car.mine;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.LoginResultEntity;
import com.lorrezo.car.entity.request.CollectionNewsEntity;
import com.lorrezo.car.entity.request.LoginRequestEntity;
import com.lorrezo.car.fragment.main.consult.ConsultNewDetailActivity;
import com.lorrezo.car.fragment.main.consult.ConsultNewSpecialFragment;
import com.lorrezo.car.fragment.main.mine.MainCollectFragment;
import com.lorrezo.car.fragment.main.mine.MineCollectionsFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.mine.MineMsgFragment;
import com.lorrezo.car.fragment.main.mine.MineNewsPushFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeFragment;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My messages, pushed news and my favourites, paged lists opened from the Mine tab. */
public class MineListsTest extends MineBase {

	static ListAdapter rows(ListView lv) {
		// Assumes the list has a header or footer, so its adapter is a HeaderViewListAdapter; the
		// wrapped adapter counts data rows only.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static View row(ListView lv, int i) {
		// Index 0 is the first data row, built fresh by the wrapped adapter rather than taken from
		// the screen.
		return rows(lv).getView(i, null, lv);
	}

	/** The user pulls the list up past its end. */
	static void loadMore(ListView lv) {
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		idle();
	}

	private ListView list(Class<? extends Fragment> c, int id) throws Exception {
		// The screen and its list exist before the first page's reply, so the wait also needs at
		// least one data row.
		until(() -> screen(c) != null && rows((ListView) view(c, id)).getCount() > 0);
		return (ListView) view(c, id);
	}

	/** The second page has the sixth row and no more; back refreshes the header, where the badge is gone as all was seen. */
	private void lastPageThenBack(ListView lv, Class<? extends Fragment> c, View badge) throws Exception {
		loadMore(lv);
		// Five rows from the first page plus the sixth from the second.
		until(() -> rows(lv).getCount() == 6);
		ShadowToast.reset();
		loadMore(lv);
		// Asserted at once, without waiting for a reply.
		assertEquals("无更多数据", toast());
		tap(c, R.id.back);
		assertNull(screen(c));
		// The header refresh comes from a backend reply, so the badge is waited for rather than
		// checked at once.
		until(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void messagesArePagedAndReadingThemClearsTheBadge() throws Exception {
		View mine = login(newUser()[0]);
		// A new user starts with six unread messages.
		assertEquals("6", text(mine, R.id.Txv_myMess));
		mine.findViewById(R.id.mine_msg_ll).performClick();
		final ListView lv = list(MineMsgFragment.class, R.id.mine_msg_lv);
		assertEquals("我的消息", text(MineMsgFragment.class, R.id.title_tv));
		// The first page shows five of the six.
		assertEquals(5, rows(lv).getCount());
		assertEquals("欢迎使用汽车口碑，发布口碑即可参与抽奖。", text(row(lv, 0), R.id.Txv_Msg_body));
		lastPageThenBack(lv, MineMsgFragment.class, mine.findViewById(R.id.Txv_myMess));
	}

	@Test
	public void aNotLoggedInReplyOpensTheLoginScreenWhichLeadsBackToTheList() throws Exception {
		String[] u = newUser();
		login(u[0]);
		// the same account logs in on another device: this one's token is no longer valid
		post(Const.LOGIN, new LoginRequestEntity(u[0], "abc123", "other", 1296), LoginResultEntity.class);
		// The same activity is reused, so the header still belongs to the session whose token is
		// now stale.
		View mine = a.getSupportFragmentManager().findFragmentByTag("main_mine").getView();
		mine.findViewById(R.id.mine_msg_ll).performClick();
		until(() -> screen(MineLoginLogFragment.class) != null);
		// The login screen's which field records where to go after login; the messages path sets 6
		// here.
		assertEquals(6, (int) ReflectionHelpers.getField(screen(MineLoginLogFragment.class), "which"));
		// Moving the clock 700 ms lets delayed work due in that time run; after it the messages
		// screen must be gone.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertNull(screen(MineMsgFragment.class));
		fillLogin(u[0], "abc123");
		// Logging in again brings the messages list back with rows.
		list(MineMsgFragment.class, R.id.mine_msg_lv);
	}

	@Test
	public void pushedNewsIsPagedAndARowOpensItsArticleOrTopic() throws Exception {
		View mine = login(newUser()[0]);
		mine.findViewById(R.id.mine_push_ll).performClick();
		final ListView lv = list(MineNewsPushFragment.class, R.id.mine_news_push_lv);
		assertEquals(5, rows(lv).getCount());
		View article = row(lv, 0); // news 3, an article
		assertEquals(View.GONE, article.findViewById(R.id.consult_new_item0_special_tv).getVisibility());
		assertTrue(text(article, R.id.consult_new_item0_in_tv).startsWith("来源："));
		assertTrue(text(article, R.id.consult_new_item0_comment_tv).endsWith("评论"));
		article.findViewById(R.id.consoult_Lin).performClick();
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ConsultNewDetailActivity.class.getName(), i.getComponent().getClassName());
		// The intent carries the article's id and, as title, the name shown in the row.
		assertEquals(3, i.getIntExtra("news_detail_id", 0));
		assertEquals(text(article, R.id.consult_new_item0_name_tv), i.getStringExtra("news_detail_title"));

		View topic = row(lv, 1); // news 1, a topic
		assertEquals(View.VISIBLE, topic.findViewById(R.id.consult_new_item0_special_tv).getVisibility());
		topic.findViewById(R.id.consoult_Lin).performClick();
		idle();
		// A topic opens a screen over the activity rather than a new activity; its subjectId field
		// holds the topic id 1.
		assertEquals(1, (int) ReflectionHelpers.getField(screen(ConsultNewSpecialFragment.class), "subjectId"));
		// Dismissed so the later back tap reaches the pushed-news screen.
		screen(ConsultNewSpecialFragment.class).dismiss();

		lastPageThenBack(lv, MineNewsPushFragment.class, mine.findViewById(R.id.Txv_pushNews));
	}

	@Test
	public void favouritesHaveThreeTabsPagedThatOpenTheirItemAndCanBeDeleted() throws Exception {
		String[] u = newUser();
		login(u[0]);
		int uid = Integer.parseInt(SharedPreferencesUtils.getString("uid"));
		String token = SharedPreferencesUtils.getString("token");
		// Ids are comma-terminated and the last argument picks the kind: 1 for the six series, 2
		// for model 101, 3 for news 3, matching pager tabs 0, 1 and 2.
		post(Const.NEWS_COLLECTION, new CollectionNewsEntity(uid, token, "1,2,3,4,5,6,", 1), BaseResultEntity.class);
		post(Const.NEWS_COLLECTION, new CollectionNewsEntity(uid, token, "101,", 2), BaseResultEntity.class);
		post(Const.NEWS_COLLECTION, new CollectionNewsEntity(uid, token, "3,", 3), BaseResultEntity.class);

		a.getSupportFragmentManager().findFragmentByTag("main_mine").getView().findViewById(R.id.mine_collection_ll).performClick();
		idle();
		MainCollectFragment host = screen(MainCollectFragment.class);
		ViewPager vp = (ViewPager) view(MainCollectFragment.class, R.id.mine_collect_vp);
		final MineCollectionsFragment series = page(host, 0);
		final ListView lv = (ListView) series.getView().findViewById(R.id.mine_collection_lv);
		// First page: five of the six series.
		until(() -> rows(lv).getCount() == 5);
		View first = row(lv, 0); // the newest first: series 6
		assertTrue(text(first, R.id.mine_msg_item_content_tv).contains("万"));
		// List position 1 because the ListView puts one header row at 0, while the view is data
		// row 0.
		lv.performItemClick(first, 1, 0);
		idle();
		// The series overview opens with the tapped series' id, 6.
		assertEquals(6, (int) ReflectionHelpers.getField(screen(SearchCarlineFragment.class), "seriesId"));
		screen(SearchCarlineFragment.class).dismiss();
		loadMore(lv);
		until(() -> rows(lv).getCount() == 6);

		// edit: delete one row, then clear the rest
		series.getView().findViewById(R.id.mine_collection_edit_tv).performClick();
		// Edit mode shows each row's delete icon.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.mine_msg_item_del_iv).getVisibility());
		ShadowToast.reset();
		row(lv, 0).findViewById(R.id.mine_msg_item_del_iv).performClick();
		// The toast text ends in a space and is matched exactly.
		assertEquals("删除成功 ", awaitToast());
		// Six minus the deleted row leaves five.
		assertEquals(5, rows(lv).getCount());
		ShadowToast.reset();
		series.getView().findViewById(R.id.mine_collection_clear_tv).performClick();
		assertEquals("删除成功 ", awaitToast());
		assertEquals(0, rows(lv).getCount());
		// With no rows left, the clear button hides.
		assertEquals(View.GONE, series.getView().findViewById(R.id.mine_collection_clear_tv).getVisibility());
		ShadowToast.reset();
		series.getView().findViewById(R.id.mine_collection_edit_tv).performClick();
		series.getView().findViewById(R.id.mine_collection_clear_tv).performClick();
		// Clearing an empty list answers at once, so the toast is read without waiting.
		assertEquals("暂无收藏", toast());
		series.getView().findViewById(R.id.mine_collection_ok_tv).performClick();
		// Confirming leaves edit mode and brings the edit button back.
		assertEquals(View.VISIBLE, series.getView().findViewById(R.id.mine_collection_edit_tv).getVisibility());

		// Without animation the page switches at once; the idle lets its load start.
		vp.setCurrentItem(1, false);
		idle();
		final ListView models = (ListView) page(host, 1).getView().findViewById(R.id.mine_collection_lv);
		until(() -> rows(models).getCount() == 1);
		models.performItemClick(row(models, 0), 1, 0);
		idle();
		// The model tab opens the model screen with modelId 101.
		assertEquals(101, (int) ReflectionHelpers.getField(screen(SearchCartypeFragment.class), "modelId"));
		screen(SearchCartypeFragment.class).dismiss();

		vp.setCurrentItem(2, false);
		idle();
		final ListView news = (ListView) page(host, 2).getView().findViewById(R.id.mine_collection_lv);
		until(() -> rows(news).getCount() == 1);
		news.performItemClick(row(news, 0), 1, 0);
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		// The news tab opens the article's detail activity with id 3.
		assertEquals(3, i.getIntExtra("news_detail_id", 0));
	}

	@Test
	public void favouritesWithoutAStoredTokenShowTheErrorViewWhoseRetryLoadsThemOnceItIsBack() throws Exception {
		View mine = login(newUser()[0]);
		int uid = Integer.parseInt(SharedPreferencesUtils.getString("uid"));
		String token = SharedPreferencesUtils.getString("token");
		post(Const.NEWS_COLLECTION, new CollectionNewsEntity(uid, token, "1,", 1), BaseResultEntity.class);
		// The stored token is replaced while the backend still holds the favourite, so the first
		// load fails.
		SharedPreferencesUtils.saveString("token", "");
		mine.findViewById(R.id.mine_collection_ll).performClick();
		idle();
		final MineCollectionsFragment series = page(screen(MainCollectFragment.class), 0);
		// The error view may not be inflated yet, so its presence is checked before it is shown.
		until(() -> series.getView().findViewById(R.id.error_tv) != null && series.getView().findViewById(R.id.error_tv).isShown());
		// Restoring the token before tapping retry lets the reload succeed.
		SharedPreferencesUtils.saveString("token", token);
		series.getView().findViewById(R.id.error_tv).performClick();
		final ListView lv = (ListView) series.getView().findViewById(R.id.mine_collection_lv);
		// Loaded means one row and the list visible again in place of the error view.
		until(() -> rows(lv).getCount() == 1 && lv.isShown());
	}

	private static MineCollectionsFragment page(MainCollectFragment host, int i) {
		// Reads the host's private collectList; index i is the same as the pager position these
		// tests select.
		return (MineCollectionsFragment) ((java.util.List<?>) ReflectionHelpers.getField(host, "collectList")).get(i);
	}
}
