/*
 * Checks the comment screen, a ConsultNewCommentFragment shown over the article page when its
 * comment count is tapped, under Robolectric against the backend. The helpers open it and wait for
 * its first row, send a comment through its input box, and find the row where the latest comments
 * begin, since the list shows a block of much-liked comments first and a header row marks where
 * the latest start. Tests log in through Tab first, so likes and replies belong to the test's own
 * user.
 */
package com.lorrezo.car.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.main.consult.ConsultNewCommentFragment;
import com.lorrezo.car.fragment.main.consult.ConsultNewDetailActivity;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** An article's comments, opened from the comment count on its page. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	/**
	 * Waiting for one row makes sure the first page has loaded before the caller reads the list.
	 */
	private static ConsultNewCommentFragment comments(ConsultNewDetailActivity d) throws Exception {
		d.findViewById(R.id.consult_new_detail_push_tv).performClick();
		final ConsultNewCommentFragment c = Tab.shown(d, ConsultNewCommentFragment.class);
		Tab.rows(list(c), 1);
		return c;
	}

	private static ListView list(ConsultNewCommentFragment c) {
		return (ListView) c.findView(R.id.consult_new_comment_lv);
	}

	/**
	 * box is the page's write box or a row's reply block; either opens the same input. The wait
	 * ends only when text is in the first latest row, where the newest comment goes.
	 */
	private static void send(ConsultNewCommentFragment c, View box, String text) throws Exception {
		box.performClick();
		assertEquals(View.VISIBLE, c.findView(R.id.consult_new_writes_ll).getVisibility());
		((EditText) c.findView(R.id.consult_new_comment_w_et)).setText(text);
		// Reset so an earlier success toast cannot end the wait below.
		ShadowToast.reset();
		c.findView(R.id.push_news_tv).performClick();
		Tab.waitToast("发表评论成功，审核后显示");
		final ListView lv = list(c);
		Wait.until(() -> Tab.count(lv) > 0 && firstLatest(lv) >= 0 && text.equals(Tab.text(Tab.row(lv, firstLatest(lv)), R.id.consult_new_comment_content_tv)));
	}

	/** The row that carries the "latest comments" header. */
	private static int firstLatest(ListView lv) {
		for (int i = 0; i < Tab.count(lv); i++)
			if (Tab.row(lv, i).findViewById(R.id.consult_new_comment2_tv).getVisibility() == View.VISIBLE)
				return i;
		// No row carries the header, as on an empty list.
		return -1;
	}

	@Test
	public void readLikeOnceAndReply() throws Exception {
		MainActivity a = Tab.open();
		ConsultNewDetailActivity d = Tab.article(a, 0, 2); // news 3, which has much-liked comments
		// Logs in from the article page first, so the comment screen opens with a logged-in user.
		d.findViewById(R.id.consult_new_detail_push_tv).performClick();
		String me = Tab.user();
		Tab.login(d, me, "abc123");
		ConsultNewCommentFragment c = comments(d);
		ListView lv = list(c);
		// Row 0 shows the essence header.
		assertEquals(View.VISIBLE, Tab.row(lv, 0).findViewById(R.id.consult_new_comment1_tv).getVisibility());
		int k = firstLatest(lv);
		assertTrue("the essence rows come first", k >= 1);
		// Every row before the latest header carries ten or more likes.
		for (int i = 0; i < k; i++)
			assertTrue(Integer.parseInt(Tab.text(Tab.row(lv, i), R.id.consult_new_comment_zan_tv)) >= 10);

		String mine = "评论" + System.nanoTime();
		send(c, c.findView(R.id.consult_new_write_comment_ll), mine);
		// The new comment is the first latest row: this user's name, no likes, no reply block.
		View row = Tab.row(lv, k);
		assertEquals(me, Tab.text(row, R.id.consult_new_comment_title_tv));
		assertEquals("0", Tab.text(row, R.id.consult_new_comment_zan_tv));
		assertEquals(View.GONE, row.findViewById(R.id.news_reply_comment_ll).getVisibility());

		// A like counts up by one and turns the icon to the solid blue drawable.
		row.findViewById(R.id.consult_new_comment_zan_ll).performClick();
		Wait.until(() -> "1".equals(Tab.text(row, R.id.consult_new_comment_zan_tv)));
		assertEquals(R.drawable.zan_blue_solid, shadowOf(((ImageView) row.findViewById(R.id.consult_comment_zan_iv)).getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.consult_new_comment_zan_ll).performClick(); // liked already: nothing is sent

		String reply = "回复" + System.nanoTime();
		// The reply becomes the new first latest row and quotes the replied comment's author and
		// text; the original moves down to k + 1.
		send(c, row.findViewById(R.id.consult_new_comment_huifu_ll), reply);
		View replied = Tab.row(lv, k);
		assertEquals(View.VISIBLE, replied.findViewById(R.id.news_reply_comment_ll).getVisibility());
		assertEquals(me, Tab.text(replied, R.id.consult_new_comment_reply_name_tv));
		assertEquals(mine, Tab.text(replied, R.id.consult_new_comment_reply_content_tv));
		View liked = Tab.row(lv, k + 1);
		assertEquals(mine, Tab.text(liked, R.id.consult_new_comment_content_tv));
		assertEquals("liked once on the backend, shown with this device's like", "2", Tab.text(liked, R.id.consult_new_comment_zan_tv));

		String plain = "再评" + System.nanoTime();
		send(c, c.findView(R.id.consult_new_write_comment_ll), plain);
		// Posted from the page's write box, so the new first row carries no reply block.
		assertEquals("a plain comment is no reply", View.GONE, Tab.row(lv, k).findViewById(R.id.news_reply_comment_ll).getVisibility());
	}

	@Test
	public void notLoggedInOpensLoginAndPagingEndsAndErrorsRetry() throws Exception {
		MainActivity a = Tab.open();
		// A stored uid with an expired token: the comment screen's request ends on the login
		// screen.
		SharedPreferencesUtils.saveString("uid", "1");
		SharedPreferencesUtils.saveString("token", "expired");
		ConsultNewDetailActivity d = Tab.article(a, 0, 2);
		d.findViewById(R.id.consult_new_detail_push_tv).performClick();
		ConsultNewCommentFragment c = Tab.shown(d, ConsultNewCommentFragment.class);
		Wait.until(() -> Tab.shown(d, MineLoginLogFragment.class) != null);
		Tab.login(d, "老司机", "123456");
		String text = "登录后评论" + System.nanoTime();
		send(c, c.findView(R.id.consult_new_write_comment_ll), text);

		ListView lv = list(c);
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		int pages = 0;
		// Loads pages from the footer until the end toast shows, at most ten times so a list that
		// never ends cannot loop forever.
		while (!"无更多数据".equals(ShadowToast.getTextOfLatestToast()) && pages++ < 10) {
			int before = Tab.count(lv);
			footer.findViewById(R.id.xlistview_footer_content).performClick();
			// Runs the work the tap posted before polling.
			ShadowLooper.idleMainLooper();
			// Each load either adds rows or shows the end toast; either ends the wait.
			Wait.until(() -> Tab.count(lv) > before || "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		}
		// pages counts the loads made, so at least two were needed to reach the end.
		assertTrue(pages >= 2);
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

		// Article 999 is expected to be missing on the backend; its page is built straight from an
		// intent.
		Intent missing = new Intent(d, ConsultNewDetailActivity.class).putExtra("news_detail_id", 999);
		ConsultNewDetailActivity gone = Robolectric.buildActivity(ConsultNewDetailActivity.class, missing).setup().get();
		gone.findViewById(R.id.consult_new_detail_push_tv).performClick();
		ConsultNewCommentFragment none = Tab.shown(gone, ConsultNewCommentFragment.class);
		Tab.waitToast("文章不存在");
		View error = none.findView(R.id.error_tv);
		// The error text's parent is the error panel.
		assertEquals("the error view", View.VISIBLE, ((View) error.getParent()).getVisibility());
		ShadowToast.reset();
		// A tap on the error text retries: the panel hides while loading and shows again when the
		// same error comes back.
		error.performClick();
		assertEquals("retry: loading again", View.GONE, ((View) error.getParent()).getVisibility());
		Tab.waitToast("文章不存在");
		assertEquals(View.VISIBLE, ((View) error.getParent()).getVisibility());
	}
}
