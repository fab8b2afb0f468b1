/*
 * Seeds SharedPreferences with a level's review list and ranking caches, then opens the reviews
 * tab. A cache saved 30 minutes ago is shown as it is, while one saved 31 minutes ago is fetched
 * again. Detail, report, comment and level screens for entries the backend lacks show the retry
 * error view. Retrying hides that view at once and brings it back when the reply fails again, and
 * the level page keeps a single ranking across retries. The caches are written before open() so
 * that the screens read them when they are created.
 */
package com.lorrezo.car.reviews;

import static com.lorrezo.car.reviews.Tab.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.PraiseEssenceEntity;
import com.lorrezo.car.entity.PraiseRankEntity;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.fragment.main.praise.PraiseCommentFragment;
import com.lorrezo.car.fragment.main.praise.PraiseDetailFragment;
import com.lorrezo.car.fragment.main.praise.PraiseReportFragment;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The 30-minute list caches of a level, and what the screens show when the backend has no such review or series. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsCacheAndErrorsTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	/** Caches, for the first level (微型车, sid 1), a review and a ranked series the backend does not hold, saved minutesAgo. */
	private static void cacheGhosts(long minutesAgo) {
		// The save time is epoch milliseconds as a string. For 30 minutes that is 30 × 60000 =
		// 1,800,000 ms before now.
		String time = String.valueOf(System.currentTimeMillis() - minutesAgo * 60000);
		ArrayList<Object> reviews = new ArrayList<Object>();
		reviews.add(JsonUtils.parser("{\"cid\":9999,\"mname\":\"幽灵车主\",\"car_series\":\"比亚迪F0\",\"score\":8,\"support\":3}", PraiseEssenceEntity.class));
		// The review list key ends in the level's position 0, while its page and time keys end in
		// its sid 1; the ranking keys below are split the same way.
		SharedPreferencesUtils.saveObject("mainpraiseList0", reviews);
		SharedPreferencesUtils.saveString("mainpraiseList_currentPage1", "1");
		SharedPreferencesUtils.saveString("main_praise_time1", time);
		ArrayList<Object> rank = new ArrayList<Object>();
		rank.add(JsonUtils.parser("{\"cid\":\"9999\",\"title\":\"幽灵车系\",\"youdian\":\"无\",\"quedian\":\"无\"}", PraiseRankEntity.class));
		SharedPreferencesUtils.saveObject("MainPraiseRankList0", rank);
		SharedPreferencesUtils.saveString("MainPraiseRank_time1", time);
	}

	private static void untilErrorShown(final View root) throws Exception {
		// Polls for the retry text because the failing reply arrives after the screen opens.
		until(() -> showing(root, "加载失败，点击重试"));
	}

	@Test
	public void freshCachesAreShownAndAReviewOrSeriesTheBackendLacksShowsTheErrorViewWithRetry() throws Exception {
		cacheGhosts(30);
		MainActivity a = open();
		// The list shows only the one cached review, so no fetch replaced it.
		ListView lv = list(level(a, 0));
		assertEquals(1, rows(lv));
		assertEquals("幽灵车主", text(row(lv, 0), R.id.main_praise_item_name_tv));
		LinearLayout rank = (LinearLayout) level(a, 0).getView().findViewById(R.id.main_praise_item2_rank_ll);
		assertEquals(1, rank.getChildCount());
		View ghost = rank.getChildAt(0);
		assertEquals("幽灵车系", text(ghost, R.id.main_praise_item2_cartype_tv));

		// Opening cid 9999 fails: the detail screen toasts 口碑不存在 and shows the error view.
		tapRow(lv, 0);
		PraiseDetailFragment detail = screen(a, PraiseDetailFragment.class);
		untilErrorShown(detail.getView());
		assertEquals("口碑不存在", ShadowToast.getTextOfLatestToast());
		// Clearing toasts makes untilToast below wait for the toast from the retry, not match the
		// earlier one.
		ShadowToast.reset();
		detail.findView(R.id.error_tv).performClick();
		// The retry hides the error view while it reloads; the same failure then shows it again.
		assertFalse(showing(detail.getView(), "加载失败，点击重试"));
		untilToast("口碑不存在");
		untilErrorShown(detail.getView());
		detail.dismiss();

		ghost.findViewById(R.id.main_praise_item2_look_tv).performClick();
		PraiseReportFragment report = screen(a, PraiseReportFragment.class);
		untilErrorShown(report.getView());
		report.findView(R.id.error_tv).performClick();
		assertFalse(showing(report.getView(), "加载失败，点击重试"));
		untilErrorShown(report.getView());
		report.dismiss();

		// The ghost series' comments come back empty, so the empty text shows and the load-more
		// footer stays hidden.
		ghost.findViewById(R.id.main_praise_item2_ping_tv).performClick();
		PraiseCommentFragment comments = comments(a);
		assertTrue(showing(comments.getView(), "暂无数据"));
		assertFalse(visible(comments.getView(), R.id.xlistview_footer_content));
	}

	@Test
	public void aLevelTheBackendLacksShowsTheErrorViewAndRetryKeepsOneRanking() throws Exception {
		String now = String.valueOf(System.currentTimeMillis());
		ArrayList<Object> levels = new ArrayList<Object>();
		// A freshly cached level list with one level, sid 99, so tab level 0 is that level.
		levels.add(new SlideBarEntity(99, "幽灵级别"));
		SharedPreferencesUtils.saveObject("main_praise_title", levels);
		SharedPreferencesUtils.saveString("main_praise_title_time", now);
		ArrayList<Object> rank = new ArrayList<Object>();
		rank.add(JsonUtils.parser("{\"cid\":\"9999\",\"title\":\"幽灵车系\",\"youdian\":\"无\",\"quedian\":\"无\"}", PraiseRankEntity.class));
		// As above, the ranking list key uses position 0 and the time key uses the sid, here 99.
		SharedPreferencesUtils.saveObject("MainPraiseRankList0", rank);
		SharedPreferencesUtils.saveString("MainPraiseRank_time99", now);
		Wait.backend();
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.btn_main_praise).performClick();
		// The level's fragment and its view exist only some time after the tab click, so both are
		// awaited.
		until(() -> level(a, 0) != null && level(a, 0).getView() != null);
		View page = level(a, 0).getView();
		untilErrorShown(page);
		LinearLayout ranking = (LinearLayout) page.findViewById(R.id.main_praise_item2_rank_ll);
		// The cached ranking shows even though the level's own reviews fail.
		assertEquals(1, ranking.getChildCount());
		page.findViewById(R.id.error_tv).performClick();
		assertFalse(showing(page, "加载失败，点击重试"));
		untilErrorShown(page);
		// After the retry fails again the ranking still has one row, not a second copy added to
		// it.
		assertEquals(1, ranking.getChildCount());
	}

	@Test
	public void cachesOlderThanThirtyMinutesAreFetchedAgain() throws Exception {
		// At 31 minutes the caches are too old, so both lists are fetched from the backend.
		cacheGhosts(31);
		MainActivity a = open();
		ListView lv = list(level(a, 0));
		assertEquals("比亚迪F0", text(row(lv, 0), R.id.main_praise_item_cartype_tv));
		// No row may still be the cached review with cid 9999.
		for (int i = 0; i < rows(lv); i++)
			assertNotEquals(9999, ((PraiseEssenceEntity) item(lv, i)).getCid());
		final LinearLayout rank = (LinearLayout) level(a, 0).getView().findViewById(R.id.main_praise_item2_rank_ll);
		// The ranking reply may land after the review list, so its rows are awaited.
		until(() -> rank.getChildCount() > 0);
		assertEquals("比亚迪F0", text(rank.getChildAt(0), R.id.main_praise_item2_cartype_tv));
	}
}
