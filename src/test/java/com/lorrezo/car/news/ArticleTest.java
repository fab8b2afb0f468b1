/*
 * Checks the article page that a news row opens, running a real MainActivity and
 * ConsultNewDetailActivity under Robolectric against the backend that Wait prepares. Each test
 * starts with Tab.open and Tab.article, which wait for the channels and then for the comment count
 * to show, so assertions read settled views. Login state and favourites are shared through
 * SharedPreferencesUtils: the token there decides logged in or out, and the 'collection-news' list
 * holds favourites made while logged out. The @After hook drains pending replies so late callbacks
 * never reach the next test.
 */
package com.lorrezo.car.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.main.consult.ConsultNewDetailActivity;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An article opened from the news tab: its page, related articles, favourite, share and comment box. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	/**
	 * Searches the activity's whole window, so views of the page and of fragments added to it are
	 * both found.
	 */
	private static View v(ConsultNewDetailActivity d, int id) {
		return d.findViewById(id);
	}

	@Test
	public void articlePageShowsCommentCountAndRelatedArticlesThatOpen() throws Exception {
		MainActivity a = Tab.open();
		ConsultNewDetailActivity d = Tab.article(a, 1, 0);
		// Channel 1's first row is article 9, so the web view must have loaded that article's
		// page.
		assertEquals("http://app.example/v1/news_9.html", shadowOf((WebView) v(d, R.id.consult_new_detail_wv)).getLastLoadedUrl());
		// Tab.comments parses the 'N评论' text and throws if it is not a number, so getting here
		// already proves a count is shown.
		assertTrue(Tab.comments(d) >= 0);
		LinearLayout related = (LinearLayout) v(d, R.id.consult_new_detail_relative_ll);
		assertEquals(5, related.getChildCount());
		View first = related.getChildAt(0);
		String title = Tab.text(first, R.id.consult_new_detail_item_name_tv);
		assertTrue(Tab.text(first, R.id.consult_new_detail_item_in_tv).startsWith("来源："));
		// Opening a related article finishes this page instead of stacking on it, and passes the
		// tapped title in the intent.
		first.performClick();
		assertTrue(d.isFinishing());
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(title, next.getStringExtra("news_detail_title"));
		// The second page's URL is checked against the id its intent carried, so the page builds
		// its URL from news_detail_id.
		ConsultNewDetailActivity second = Tab.article(next);
		assertEquals("http://app.example/v1/news_" + next.getIntExtra("news_detail_id", 0) + ".html",
				shadowOf((WebView) v(second, R.id.consult_new_detail_wv)).getLastLoadedUrl());
	}

	/**
	 * Reads which drawable resource the favourite icon was last set from, which tells the red
	 * favourited icon from the others.
	 */
	private static int icon(ConsultNewDetailActivity d) {
		return shadowOf(((ImageView) v(d, R.id.consult_new_detail_collection_iv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favouriteIsKeptOnTheDeviceUntilLoginThenOnTheBackend() throws Exception {
		MainActivity a = Tab.open();
		ConsultNewDetailActivity d = Tab.article(a, 1, 1); // news 10, logged out
		// Logged out, a favourite is stored only on the device: the toast and red icon come at
		// once and the article id goes into the device list.
		v(d, R.id.consult_new_detail_collection_iv).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.news_collection_red, icon(d));
		assertEquals(10, ((List<?>) SharedPreferencesUtils.getObject("collection-news", Integer.class)).get(0));

		v(d, R.id.consult_new_detail_push_tv).performClick(); // comments need a login
		String me = Tab.user();
		// Logging in also sends the favourites kept on the device, after which that list is empty.
		Tab.login(d, me, "abc123");
		assertTrue("sent with the login", ((List<?>) SharedPreferencesUtils.getObject("collection-news", Integer.class)).isEmpty());
		// A fresh page for the same intent can only learn the favourite from the backend now, so
		// the wait allows for that reply.
		ConsultNewDetailActivity again = Tab.article(new Intent(d.getIntent()));
		Wait.until(() -> R.drawable.news_collection_red == icon(again));

		ConsultNewDetailActivity other = Tab.article(a, 1, 2); // news 11, logged in
		assertNotEquals(R.drawable.news_collection_red, icon(other));
		// Logged in, a tap goes to the backend and nothing is added to the device list.
		v(other, R.id.consult_new_detail_collection_iv).performClick();
		assertTrue(((List<?>) SharedPreferencesUtils.getObject("collection-news", Integer.class)).isEmpty());
		// The favourite request must have landed before the page is reopened, or the reopened page
		// could ask before the favourite exists.
		Wait.requestsDone();
		ConsultNewDetailActivity reopened = Tab.article(new Intent(other.getIntent()));
		Wait.until(() -> R.drawable.news_collection_red == icon(reopened));

		// With an expired token the favourite tap ends on the login screen; after logging in again
		// a fresh page shows the favourite as set.
		SharedPreferencesUtils.saveString("token", "expired");
		ConsultNewDetailActivity late = Tab.article(a, 1, 3); // news 12
		v(late, R.id.consult_new_detail_collection_iv).performClick();
		Wait.until(() -> Tab.shown(late, MineLoginLogFragment.class) != null);
		Tab.login(late, me, "abc123");
		ConsultNewDetailActivity afterLogin = Tab.article(new Intent(late.getIntent()));
		Wait.until(() -> R.drawable.news_collection_red == icon(afterLogin));
	}

	@Test
	public void shareOpensThePanelWithTheTitleAndPage() throws Exception {
		MainActivity a = Tab.open();
		ConsultNewDetailActivity d = Tab.article(a, 1, 0);
		// The share panel is an AlertDialog whose custom title holds the article title in its
		// first child and its page URL in its second.
		v(d, R.id.consultDetail_share).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(panel.isShowing());
		ViewGroup head = (ViewGroup) shadowOf(panel).getCustomTitleView();
		assertTrue(((TextView) head.getChildAt(0)).getText().toString().startsWith("北京车展"));
		assertEquals("http://app.example/v1/news_9.html", ((TextView) head.getChildAt(1)).getText().toString());
	}

	@Test
	public void commentFromThePageNeedsLoginAndTextThenCountsUp() throws Exception {
		MainActivity a = Tab.open();
		ConsultNewDetailActivity d = Tab.article(a, 2, 0);
		v(d, R.id.write_comment_ll).performClick();
		// Tapping the write box shows the input area.
		assertEquals(View.VISIBLE, v(d, R.id.writes_ll).getVisibility());
		// Sending while logged out opens the login screen instead of posting.
		v(d, R.id.consult_detail_push_tv).performClick();
		assertNotNull("logged out: the login screen", Tab.shown(d, MineLoginLogFragment.class));
		Tab.login(d, "小白车主", "123456");

		// Logged in with an empty box, sending is refused with a toast.
		v(d, R.id.consult_detail_push_tv).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		int before = Tab.comments(d);
		// From the second round on, the write box must be reopened, because a successful send
		// hides the input area; System.nanoTime keeps each text unique.
		for (int sent = 1; sent <= 2; sent++) {
			if (sent > 1)
				v(d, R.id.write_comment_ll).performClick();
			((EditText) v(d, R.id.consult_new_detail_w_et)).setText("新闻页评论" + System.nanoTime());
			// Cleared so waitToast cannot match the success toast left from the previous round.
			ShadowToast.reset();
			v(d, R.id.consult_detail_push_tv).performClick();
			Tab.waitToast("发表评论成功，审核后显示");
			// The page counts each comment at once, before review: a count of 4 becomes 5, then 6.
			assertEquals(before + sent, Tab.comments(d));
			assertEquals(View.GONE, v(d, R.id.writes_ll).getVisibility());
		}
		// A fresh page reads the count from the backend, which must match the local count.
		assertEquals("the backend counts both", before + 2, Tab.comments(Tab.article(new Intent(d.getIntent()))));

		SharedPreferencesUtils.saveString("token", "expired");
		// With an expired token the send ends on the login screen with the expiry toast, the count
		// stays, and the typed text stays in the box.
		v(d, R.id.write_comment_ll).performClick();
		((EditText) v(d, R.id.consult_new_detail_w_et)).setText("过期后评论");
		v(d, R.id.consult_detail_push_tv).performClick();
		Wait.until(() -> Tab.shown(d, MineLoginLogFragment.class) != null);
		assertEquals("登录过期,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 2, Tab.comments(d));
		assertEquals("过期后评论", ((EditText) v(d, R.id.consult_new_detail_w_et)).getText().toString());
	}
}
