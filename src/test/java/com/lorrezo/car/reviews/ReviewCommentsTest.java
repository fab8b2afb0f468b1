/*
 * Checks the comment screen of a review. Hot comments, each with at least three likes and sorted
 * by likes, sit above the latest ones, which are paged. The tests also cover quoted replies, one
 * like per comment, and posting and replying that require a login. Both tests reach the screen
 * through the private comments helper. Because rows shift as comments arrive, they locate rows by
 * content with find and locate the section split with hot.
 */
package com.lorrezo.car.reviews;

import static com.lorrezo.car.reviews.Tab.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.PraiseEssenceEntity;
import com.lorrezo.car.entity.PraiseHotCommentEntity;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.praise.PraiseCommentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The comments of a review (口碑评论), opened from its row on the reviews tab. */
@RunWith(RobolectricTestRunner.class)
public class ReviewCommentsTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	/** Opens the comments of seed review 1 (朗逸, level 紧凑型车) from its reply icon. */
	private static ListView comments(MainActivity a) throws Exception {
		// Scans level index 2 for the review with cid 1, whose comments the tests use.
		ListView reviews = select(a, 2);
		int i = 0;
		while (((PraiseEssenceEntity) item(reviews, i)).getCid() != 1)
			i++;
		row(reviews, i).findViewById(R.id.praise_huifu_ll).performClick();
		// Tab.comments is qualified because this class's own comments method shadows the static
		// import; written unqualified, the call would recurse into this method.
		ListView lv = (ListView) Tab.comments(a).findView(R.id.consult_new_comment_lv);
		// Waits until the first reply has filled the list before handing it back.
		until(() -> rows(lv) > 0);
		return lv;
	}

	/** The row index of the first latest comment: the one under the second header. */
	private static int hot(ListView lv) {
		for (int i = 0; i < rows(lv); i++)
			if (visible(row(lv, i), R.id.consult_new_comment2_tv))
				return i;
		// Returns -1 when no row shows the second header, for example while the list is still
		// empty.
		return -1;
	}

	/**
	 * Matches the content exactly and returns -1 when no row holds it.
	 */
	private static int find(ListView lv, String content) {
		for (int i = 0; i < rows(lv); i++)
			if (((PraiseHotCommentEntity) item(lv, i)).getContent().equals(content))
				return i;
		return -1;
	}

	@Test
	public void hotCommentsComeFirstThenTheLatestPagedUntilThereAreNoMore() throws Exception {
		final ListView lv = comments(open());
		final int hot = hot(lv);
		// A result above 0 proves that at least one hot comment sits above the latest section.
		assertTrue(hot > 0);
		assertTrue(visible(row(lv, 0), R.id.consult_new_comment1_tv));
		for (int i = 0; i < hot; i++) {
			PraiseHotCommentEntity c = (PraiseHotCommentEntity) item(lv, i);
			// Every hot comment has at least 3 likes, and none has more likes than the row above
			// it.
			assertTrue(c.getSupport() >= 3);
			assertTrue(i == 0 || c.getSupport() <= ((PraiseHotCommentEntity) item(lv, i - 1)).getSupport());
		}
		// The latest section starts with a page of five.
		assertEquals(hot + 5, rows(lv));
		// A seed comment that quotes another shows the quoted text and author, and its floor
		// renders as digits plus 楼.
		View quoted = row(lv, find(lv, "楼主提车多少钱？"));
		assertTrue(visible(quoted, R.id.news_reply_comment_ll));
		assertEquals("我也是这个感受", text(quoted, R.id.consult_new_comment_reply_content_tv));
		assertEquals("小白车主", text(quoted, R.id.consult_new_comment_reply_name_tv));
		assertTrue(text(quoted, R.id.consult_new_comment_number_tv).matches("\\d+楼"));

		// toTheEnd keeps paging until no data is left, and at least one extra page must have
		// loaded.
		assertTrue(toTheEnd(lv) >= 1);
		assertTrue(rows(lv) > hot + 5);
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentIsLikedOnceAndPostingAndReplyingNeedALogin() throws Exception {
		MainActivity a = open();
		final ListView lv = comments(a);
		final PraiseCommentFragment screen = screen(a, PraiseCommentFragment.class);

		// Likes the first latest comment and remembers it by content, because posting later moves
		// the rows.
		final int latest = hot(lv);
		final int support = ((PraiseHotCommentEntity) item(lv, latest)).getSupport();
		row(lv, latest).findViewById(R.id.consult_new_comment_zan_ll).performClick();
		until(() -> image(row(lv, latest), R.id.consult_comment_zan_iv) == R.drawable.zan_blue_solid);
		final String liked = ((PraiseHotCommentEntity) item(lv, latest)).getContent();
		// This second click must not count again; the support + 1 check after posting shows only
		// one like was kept.
		row(lv, latest).findViewById(R.id.consult_new_comment_zan_ll).performClick();

		screen.findView(R.id.consult_new_write_comment_ll).performClick();
		assertTrue(visible(screen.getView(), R.id.consult_new_writes_ll));
		type(screen.getView(), R.id.consult_new_comment_w_et, "后排坐得下三个人吗");
		screen.findView(R.id.push_news_tv).performClick();
		// Sending while logged out opens the login screen. After logIn the test waits for that
		// screen to close before typing again.
		logIn(a);
		until(() -> !shown(activityOf(screen), MineLoginLogFragment.class));
		// A blank comment is refused with a toast, and the writing box stays open.
		type(screen.getView(), R.id.consult_new_comment_w_et, " ");
		screen.findView(R.id.push_news_tv).performClick();
		untilToast("评论内容不能为空");
		assertTrue(visible(screen.getView(), R.id.consult_new_writes_ll));
		type(screen.getView(), R.id.consult_new_comment_w_et, "后排坐得下三个人吗");
		screen.findView(R.id.push_news_tv).performClick();
		untilToast("评论发表成功");
		// A new comment lands first in the latest section, directly under the second header.
		until(() -> find(lv, "后排坐得下三个人吗") == hot(lv));
		View mine = row(lv, hot(lv));
		assertEquals("老司机", text(mine, R.id.consult_new_comment_title_tv));
		assertFalse(visible(mine, R.id.news_reply_comment_ll));
		// A successful post clears the input box.
		assertEquals("", text(screen.getView(), R.id.consult_new_comment_w_et));
		View likedRow = row(lv, find(lv, liked));
		assertEquals("the backend kept one like", String.valueOf(support + 1), text(likedRow, R.id.consult_new_comment_zan_tv));
		assertEquals(R.drawable.zan_blue_solid, image(likedRow, R.id.consult_comment_zan_iv));

		// A reply to one's own comment shows the original's content and poster name in its quote
		// block.
		mine.findViewById(R.id.consult_new_comment_huifu_ll).performClick();
		type(screen.getView(), R.id.consult_new_comment_w_et, "能，就是中间有点挤");
		screen.findView(R.id.push_news_tv).performClick();
		until(() -> find(lv, "能，就是中间有点挤") == hot(lv));
		View reply = row(lv, hot(lv));
		assertTrue(visible(reply, R.id.news_reply_comment_ll));
		assertEquals("后排坐得下三个人吗", text(reply, R.id.consult_new_comment_reply_content_tv));
		assertEquals("老司机", text(reply, R.id.consult_new_comment_reply_name_tv));
	}

	private static MainActivity activityOf(PraiseCommentFragment f) {
		return (MainActivity) f.getActivity();
	}
}
