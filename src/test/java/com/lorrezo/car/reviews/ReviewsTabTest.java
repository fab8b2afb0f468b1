/*
 * Exercises the reviews tab end to end: level titles with per-level review lists, closing the app
 * before the levels arrive, login before publishing, each level's ranking with its report and
 * comments, paging of featured reviews, and liking, replying to and opening a featured review and
 * its detail. Tests reach screens by clicking views and wait with until for replies. They compare
 * what a screen shows with the entity its row was built from, or with the stored record, so any
 * drift between screen and data fails an assertion.
 */
package com.lorrezo.car.reviews;

import static com.lorrezo.car.reviews.Tab.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.PraiseEssenceEntity;
import com.lorrezo.car.fragment.main.consult.ConsultSearchFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.mine.MinePraisePushFragment;
import com.lorrezo.car.fragment.main.praise.PraiseDetailFragment;
import com.lorrezo.car.fragment.main.praise.PraiseDetailPicFragment;
import com.lorrezo.car.fragment.main.praise.PraiseReportFragment;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The reviews tab (口碑): what a user does there, run against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTabTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}
	/** The series of level 3 (紧凑型车) in the seed data. */
	private static final List<String> COMPACT = Arrays.asList("思域", "标致308", "朗逸", "速腾", "卡罗拉", "福克斯", "帝豪", "领动", "科鲁兹");

	@Test
	public void levelsComeFromTheBackendAndEachShowsItsOwnReviewsAndTheSearchOpens() throws Exception {
		MainActivity a = open();
		// The title strip's first child holds one title view per level, and there must be twelve.
		ViewGroup titles = (ViewGroup) ((ViewGroup) a.findViewById(R.id.main_praise_vptitle)).getChildAt(0);
		assertEquals(12, titles.getChildCount());
		assertEquals("微型车", ((TextView) titles.getChildAt(0)).getText().toString());
		assertEquals("比亚迪F0", text(row(list(level(a, 0)), 0), R.id.main_praise_item_cartype_tv));

		// select switches to level index 2. Every row there must be a compact series, which shows
		// that lists are not mixed between levels.
		ListView compact = select(a, 2);
		for (int i = 0; i < rows(compact); i++)
			assertTrue(COMPACT.contains(text(row(compact, i), R.id.main_praise_item_cartype_tv)));
		// The selected title follows the chosen level.
		assertTrue(titles.getChildAt(2).isSelected());

		a.findViewById(R.id.main_praise_search_iv).performClick();
		screen(a, ConsultSearchFragment.class);
	}

	@Test
	public void levelsArrivingAfterTheAppIsClosedAreCachedWithoutAnErrorToast() throws Exception {
		Wait.backend();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.btn_main_praise).performClick();
		c.get().getSupportFragmentManager().executePendingTransactions();
		// The activity is paused, stopped and destroyed right after the tab opens, before the
		// level reply has arrived.
		c.pause().stop().destroy();
		// The late reply is still cached, which the time key being set shows.
		until(() -> SharedPreferencesUtils.getString("main_praise_title_time") != null);
		// The screen that is gone must not show an error toast.
		assertFalse(ShadowToast.showedToast("加载失败,请稍后重试"));
	}

	@Test
	public void publishingAReviewAsksToLogInFirst() throws Exception {
		MainActivity a = open();
		// The first publish tap goes through login. Afterwards the push screen shows and the login
		// screen is gone.
		a.findViewById(R.id.main_praise_push_tv).performClick();
		logIn(a);
		screen(a, MinePraisePushFragment.class);
		assertFalse(shown(a, MineLoginLogFragment.class));

		// A new activity with no logIn goes straight to the push screen, so the login is kept
		// beyond the first activity.
		MainActivity again = open();
		again.findViewById(R.id.main_praise_push_tv).performClick();
		screen(again, MinePraisePushFragment.class);
		assertFalse(shown(again, MineLoginLogFragment.class));
	}

	@Test
	public void rankingRowsWithBadgesOpenTheReportAndTheComments() throws Exception {
		MainActivity a = open();
		select(a, 2);
		Wait.requestsDone(); // the ranking comes with a request of its own
		LinearLayout rank = (LinearLayout) level(a, 2).getView().findViewById(R.id.main_praise_item2_rank_ll);
		// The ranking shows between 2 and 10 series.
		assertTrue(rank.getChildCount() >= 2 && rank.getChildCount() <= 10);
		assertTrue(visible(level(a, 2).getView(), R.id.main_praise_item2_title_tv));
		// The first two places carry the one and two badge drawables.
		int[] badges = { R.drawable.one, R.drawable.two };
		for (int i = 0; i < 2; i++) {
			View r = rank.getChildAt(i);
			assertEquals(badges[i], image(r, R.id.main_praise_item2_rankiv));
			assertTrue(COMPACT.contains(text(r, R.id.main_praise_item2_cartype_tv)));
		}
		View first = rank.getChildAt(0);
		String youdian = text(first, R.id.main_praise_item2_you_tv);
		assertFalse(youdian.isEmpty());

		first.findViewById(R.id.main_praise_item2_look_tv).performClick();
		final PraiseReportFragment report = screen(a, PraiseReportFragment.class);
		until(() -> text(report.getView(), R.id.praise_report_youdian_tv).length() > 0);
		// The report puts each section's bracketed label and three spaces before the text. 【优点】 is
		// followed by the youdian shown on the ranking row.
		assertEquals("【优点】   " + youdian, text(report.getView(), R.id.praise_report_youdian_tv));
		int[] sections = { R.id.praise_report_quedian_tv, R.id.praise_report_kongjian_tv, R.id.praise_report_dongli_tv, R.id.praise_report_waiguan_tv,
				R.id.praise_report_neishi_tv, R.id.praise_report_caokong_tv, R.id.praise_report_youhao_tv, R.id.praise_report_anquan_tv, R.id.praise_report_shouhou_tv };
		String[] labels = { "【缺点】", "【空间】", "【动力】", "【外观】", "【内饰】", "【操控】", "【油耗】", "【安全】", "【售后】" };
		// Each later section must start with its own label, in this order, followed by the same
		// three spaces.
		for (int i = 0; i < sections.length; i++)
			assertTrue(text(report.getView(), sections[i]).startsWith(labels[i] + "   "));
		report.dismiss();

		first.findViewById(R.id.main_praise_item2_ping_tv).performClick();
		// The comment button on a ranking row opens the comment screen titled 评论.
		assertEquals("评论", text(comments(a).getView(), R.id.title_tv));
	}

	@Test
	public void featuredReviewsArePagedUntilThereAreNoMore() throws Exception {
		MainActivity a = open();
		final ListView lv = select(a, 2);
		// The first page holds five rows.
		assertEquals(5, rows(lv));
		assertTrue(visible(level(a, 2).getView(), R.id.main_praise_item_title_tv));
		assertTrue(toTheEnd(lv) >= 1);
		HashSet<Integer> cids = new HashSet<Integer>();
		// HashSet.add returns false on a repeated cid, so no page may repeat a review.
		for (int i = 0; i < rows(lv); i++)
			assertTrue(cids.add(((PraiseEssenceEntity) item(lv, i)).getCid()));
		assertTrue(rows(lv) > 5);
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
		// Once paging ends, the load-more footer is hidden.
		assertFalse(visible(lv, R.id.xlistview_footer_content));
	}

	@Test
	public void aFeaturedReviewIsLikedRepliedToAndOpened() throws Exception {
		MainActivity a = open();
		final ListView lv = list(level(a, 0));
		PraiseEssenceEntity e = (PraiseEssenceEntity) item(lv, 0);
		// Row texts are the entity fields after fixed labels, without the spaces the report uses.
		assertEquals("【缺点】" + e.getQuedian(), text(row(lv, 0), R.id.main_praise_item_que_tv));
		assertEquals("【优点】" + e.getYoudian(), text(row(lv, 0), R.id.main_praise_item_you_tv));
		// The support of stored(1, cid) before the like is the baseline for checking that the kept
		// record rises by exactly one.
		final int support = stored(1, e.getCid()).getSupport();
		assertEquals(R.drawable.zan, image(row(lv, 0), R.id.main_praise_item_zan_iv));

		row(lv, 0).findViewById(R.id.main_praise_item_zan_ll).performClick();
		// The icon turns from zan to zan_red once the like reply lands, and the row's count rises
		// by one.
		until(() -> image(row(lv, 0), R.id.main_praise_item_zan_iv) == R.drawable.zan_red);
		assertEquals(String.valueOf(e.getSupport() + 1), text(row(lv, 0), R.id.main_praise_item_zan_tv));
		assertEquals(support + 1, stored(1, e.getCid()).getSupport());

		// The reply icon opens the comments, which are closed again before the detail is opened.
		row(lv, 0).findViewById(R.id.praise_huifu_ll).performClick();
		comments(a).dismiss();

		tapRow(lv, 0);
		PraiseDetailFragment detail = screen(a, PraiseDetailFragment.class);
		until(() -> text(detail.getView(), R.id.praise_detail_name_tv).length() > 0);
		assertEquals(e.getMname(), text(detail.getView(), R.id.praise_detail_name_tv));
	}

	@Test
	public void reviewDetailShowsTheBuyerTheSectionsTheScoreAndPhotosAndIsLikedOnce() throws Exception {
		MainActivity a = open();
		final ListView lv = list(level(a, 0));
		PraiseEssenceEntity e = (PraiseEssenceEntity) item(lv, 0);
		tapRow(lv, 0);
		final PraiseDetailFragment detail = screen(a, PraiseDetailFragment.class);
		final View v = detail.getView();
		// The scroll view and the car series appear only once the detail reply has landed.
		until(() -> visible(v, R.id.dataSv) && text(v, R.id.praise_detail_cartype_tv).length() > 0);
		assertEquals("口碑详情", text(v, R.id.title_tv));
		assertEquals(e.getCar_series(), text(v, R.id.praise_detail_cartype_tv));
		assertFalse(text(v, R.id.model_tv).isEmpty());
		// Mileage and fuel use render in fixed sentence forms, and the price ends in 万.
		assertTrue(text(v, R.id.praise_detail_licheng_tv).matches("当前行驶里程：\\d+公里"));
		assertTrue(text(v, R.id.praise_detail_youhao_tv).matches("当前平均油耗：.+升/百公里"));
		assertTrue(text(v, R.id.praise_detail_price_tv).endsWith("万"));
		assertEquals("【优点】" + e.getYoudian(), text(v, R.id.praise_report_youdian_tv));
		assertEquals("【缺点】" + e.getQuedian(), text(v, R.id.praise_report_quedian_tv));
		int[] sections = { R.id.praise_report_kongjian_tv, R.id.praise_report_dongli_tv, R.id.praise_report_waiguan_tv, R.id.praise_report_neishi_tv,
				R.id.praise_report_caokong_tv, R.id.praise_report_youhao_tv, R.id.praise_report_shouhou_tv, R.id.praise_report_feel_tv };
		String[] labels = { "【空间】", "【动力】", "【外观】", "【内饰】", "【操控】", "【油耗】", "【售后】", "【感受】" };
		for (int i = 0; i < sections.length; i++)
			assertTrue(text(v, sections[i]).startsWith(labels[i]));
		// The score shows as stars out of five, rounded to one decimal. For a score of 7: 7 / 2 =
		// 3.5, × 10 = 35, rounded to 35, then / 10 = 3.5.
		assertEquals(Math.round(e.getScore() / 2f * 10) / 10f, ((RatingBar) v.findViewById(R.id.praise_detail_score_rb)).getRating(), 0.01);
		assertEquals(String.valueOf(e.getSupport()), text(v, R.id.praise_detail_zan_tv));

		GridView gv = (GridView) v.findViewById(R.id.praise_detail_gv);
		int photos = gv.getAdapter().getCount();
		assertTrue(photos >= 2);
		// Tapping photo index 1 opens the photo pager on its second page, counted as 2/N, and
		// unlike article images it hides the download icon.
		gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
		PraiseDetailPicFragment pic = screen(a, PraiseDetailPicFragment.class);
		assertEquals("2/" + photos, text(pic.getView(), R.id.large_image_current_item_tv));
		assertFalse(visible(pic.getView(), R.id.large_image_down_iv));
		ViewPager pages = (ViewPager) pic.findView(R.id.large_image_vp);
		assertEquals(1, pages.getCurrentItem());
		// Paging back to 0 updates the counter to 1/N.
		pages.setCurrentItem(0);
		assertEquals("1/" + photos, text(pic.getView(), R.id.large_image_current_item_tv));
		pic.dismiss();

		v.findViewById(R.id.praise_detail_zan_ll).performClick();
		until(() -> image(v, R.id.praise_detail_zan_iv) == R.drawable.zan_red);
		assertEquals(String.valueOf(e.getSupport() + 1), text(v, R.id.praise_detail_zan_tv));
		// A second like is refused and only toasts 已经点赞过了.
		v.findViewById(R.id.praise_detail_zan_ll).performClick();
		assertEquals("已经点赞过了", ShadowToast.getTextOfLatestToast());

		v.findViewById(R.id.praise_detail_huifu_ll).performClick();
		comments(a).dismiss();
		detail.dismiss();
		// After the detail closes, the list row shows the like too, so a like given in the detail
		// reaches the featured list.
		until(() -> image(row(lv, 0), R.id.main_praise_item_zan_iv) == R.drawable.zan_red);
	}
}
