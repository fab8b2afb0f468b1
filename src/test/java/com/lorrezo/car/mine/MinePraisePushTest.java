/*
 * Drives the Mine tab's group-buy and review lists, then posts a full review with photos and reads
 * it back from the backend. The long test walks step one (brand, line and model, then province,
 * city and dealer, fuel, date and distances) and step two (texts and star ratings, each refused by
 * a toast naming the first empty field). It then keeps a draft across back, adds photos from the
 * gallery picker and a camera result, logs in when sending, and finds the review through the paged
 * list and detail requests. Every step depends on the one before, because each toast only names
 * the next missing field. The small helpers all work on the first push screen: lv finds a list on
 * it, awaitRows waits for rows and pick clicks one.
 */
package com.lorrezo.car.mine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.PraiseDetailEntity;
import com.lorrezo.car.entity.PraiseEssenceEntity;
import com.lorrezo.car.entity.PraiseEssenceListEntity;
import com.lorrezo.car.entity.request.PraiseEssenceRequestEntity;
import com.lorrezo.car.entity.request.ReportEntity;
import com.lorrezo.car.fragment.main.mine.MinePraiseFragment;
import com.lorrezo.car.fragment.main.mine.MineGroupFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.mine.MinePraisePushFragment;
import com.lorrezo.car.fragment.main.mine.MinePraisePushNextFragment;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.weight.gallery.GalleryPopFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** My group buys and reviews, and posting a review with photos from the Mine tab, its images really decoded. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinePraisePushTest extends MineBase {
	/**
	 * The screen classes serve as keys for the base class's view, text and tap lookups.
	 */
	private static final Class<MinePraisePushFragment> PUSH = MinePraisePushFragment.class;
	private static final Class<MinePraisePushNextFragment> NEXT = MinePraisePushNextFragment.class;

	/**
	 * Builds the row view straight from the adapter instead of using a laid-out child, so a row
	 * can be picked before the list has drawn. The position is passed as both position and id,
	 * then the test idles so the click's effects land before the next check.
	 */
	private static void pick(AbsListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	/**
	 * Cast to AbsListView, the common type that pick and awaitRows need for every list on the push
	 * screen.
	 */
	private AbsListView lv(int id) {
		return (AbsListView) view(PUSH, id);
	}

	/**
	 * The adapter is checked for null before the count, so the condition cannot throw while the
	 * list is still empty.
	 */
	private void awaitRows(final int id) throws Exception {
		until(() -> lv(id).getAdapter() != null && lv(id).getAdapter().getCount() > 0);
	}

	/**
	 * Clicks the child at stars - 1, so rating 4 clicks the fourth child of the bar; the same
	 * rating of 4 is later read back as a score of 8.
	 */
	private static void rate(View bar, int stars) {
		((ViewGroup) bar).getChildAt(stars - 1).performClick();
	}

	/**
	 * Group buys show six rows with the empty view gone; the review list also shows six rows, and
	 * its button opens the review form.
	 */
	@Test
	public void myGroupBuysAndMyReviewsShowTheirRowsAndReviewsLeadToPosting() throws Exception {
		View mine = mineTab();
		mine.findViewById(R.id.mine_group_ll).performClick();
		idle();
		assertEquals("我的团购", text(MineGroupFragment.class, R.id.title_tv));
		ListView group = (ListView) view(MineGroupFragment.class, R.id.mine_group_lv);
		assertEquals(6, MineListsTest.rows(group).getCount());
		assertEquals("20130240122", text(MineListsTest.row(group, 0), R.id.consult_new_item0_name_tv));
		assertEquals(View.GONE, view(MineGroupFragment.class, R.id.group_none_ll).getVisibility());
		// The group screen is dismissed so the next click reaches the Mine tab view held in mine.
		screen(MineGroupFragment.class).dismiss();
		mine.findViewById(R.id.mine_praise_ll).performClick();
		idle();
		ListView praise = (ListView) view(MinePraiseFragment.class, R.id.mine_praise_lv);
		assertEquals(6, MineListsTest.rows(praise).getCount());
		assertEquals("10086", text(MineListsTest.row(praise, 0), R.id.consult_new_item0_in_tv));
		tap(MinePraiseFragment.class, R.id.mine_praise_push_tv);
		assertEquals("发口碑", text(PUSH, R.id.title_tv));
	}

	@Test
	public void aReviewWithPhotosReachesTheBackendAndBackKeepsADraft() throws Exception {
		// u[0] is the user name used for the login at send time; this user is not logged in yet.
		String[] u = newUser();
		mineTab();
		// Two pictures go into the cache dir so the picker later lists a camera cell plus these
		// two.
		Media.pictures(a.getCacheDir(), "a.png", "b.png");
		// The Mine tab is found by its fragment tag because mineTab's returned view is not kept
		// here.
		a.getSupportFragmentManager().findFragmentByTag("main_mine").getView().findViewById(R.id.mine_praise_ll).performClick();
		idle();
		tap(MinePraiseFragment.class, R.id.mine_praise_push_tv);

		// step 1: car, city, dealer, date, inputs
		expectToast(PUSH, R.id.mine_praise_push_next_tv, "请选择购买车型");
		// The dealer cannot be chosen before a car model.
		expectToast(PUSH, R.id.praise_push_dealer_ll, "请选择车型");
		// Brand rows must be loaded before the slide bar opens, or pick would find an empty
		// adapter.
		awaitRows(R.id.search_brand_lv);
		tap(PUSH, R.id.praise_push_cartype_ll);
		assertEquals(View.VISIBLE, view(PUSH, R.id.slidebar_carbrand).getVisibility());
		pick(lv(R.id.search_brand_lv), 0); // 奥迪
		awaitRows(R.id.slidebar_carline_lv);
		assertEquals(View.VISIBLE, view(PUSH, R.id.slidebar_carLine).getVisibility());
		pick(lv(R.id.slidebar_carline_lv), 0); // 奥迪A4L
		awaitRows(R.id.slidebar_model_lv);
		pick(lv(R.id.slidebar_model_lv), 0);
		String car = text(PUSH, R.id.praise_push_item_cartype_tv);
		// The chosen model shows as brand, line and year joined by "/", so only the prefix is
		// checked.
		assertTrue(car, car.startsWith("奥迪/奥迪A4L/2016款"));

		tap(PUSH, R.id.praise_push_city_ll);
		awaitRows(R.id.slidebar_province_lv);
		pick(lv(R.id.slidebar_province_lv), 4); // 广东
		awaitRows(R.id.slidebar_city_lv);
		pick(lv(R.id.slidebar_city_lv), 0); // 广州
		assertEquals("广州", text(PUSH, R.id.praise_push_position_tv));
		// Choosing a city also writes its id to preferences under "city_id".
		assertEquals("1301", SharedPreferencesUtils.getString("city_id"));
		expectToast(PUSH, R.id.mine_praise_push_next_tv, "请选择购买经销商");
		tap(PUSH, R.id.praise_push_dealer_ll);
		awaitRows(R.id.slide_dealer_lv);
		pick(lv(R.id.slide_dealer_lv), 0);
		assertNotEquals("请选择", text(PUSH, R.id.praise_push_dealer_tv));
		// another city: the dealer must be chosen again, among that city's
		tap(PUSH, R.id.praise_push_city_ll);
		type(PUSH, R.id.slidebar_province_city_et, "上海");
		tap(PUSH, R.id.search_city_tv);
		// Waits until the first city row's title is the searched name, so the pick takes the
		// search result and not a stale row.
		until(() -> "上海".equals(text(lv(R.id.slidebar_city_lv).getAdapter().getView(0, null, lv(R.id.slidebar_city_lv)), R.id.title)));
		pick(lv(R.id.slidebar_city_lv), 0);
		// Changing the city resets the dealer to its prompt, so the next-step check fails again
		// until a dealer is picked.
		assertEquals("请选择", text(PUSH, R.id.praise_push_dealer_tv));
		expectToast(PUSH, R.id.mine_praise_push_next_tv, "请选择购买经销商");
		tap(PUSH, R.id.praise_push_dealer_ll);
		// Waiting for exactly one dealer row also means the list no longer holds the previous
		// city's dealers.
		until(() -> lv(R.id.slide_dealer_lv).getAdapter().getCount() == 1);
		pick(lv(R.id.slide_dealer_lv), 0);
		// Kept so the dealer stored by the backend can be compared at the end.
		String dealer = text(PUSH, R.id.praise_push_dealer_tv);

		// The toasts show the check order of step one: model, dealer, fuel, then date.
		expectToast(PUSH, R.id.mine_praise_push_next_tv, "油耗不能为空");
		type(PUSH, R.id.praise_push_youhao_et, "7.5");
		expectToast(PUSH, R.id.mine_praise_push_next_tv, "购车时间不能为空");
		tap(PUSH, R.id.praise_push_time_ll);
		// The date dialog's positive button accepts the date it opens on, which must come out as
		// yyyy-MM-dd.
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(text(PUSH, R.id.praise_push_time_tv).matches("\\d{4}-\\d\\d-\\d\\d"));
		type(PUSH, R.id.cartype_et, "26");
		// 1200 is checked later as the detail's drivekm.
		type(PUSH, R.id.praise_push_km_et, "1200");
		tap(PUSH, R.id.mine_praise_push_next_tv);

		// step 2: texts and stars, checked in order
		assertEquals("发口碑", text(NEXT, R.id.title_tv));
		// Each pair is a text field and the toast expected once that field is filled, which names
		// the following field.
		expectToast(NEXT, R.id.push_praise_tv, "优点不能为空");
		String[][] texts = { { "praise_push_manyi_et", "缺点不能为空" }, { "praise_push_bumanyi_et", "理由不能为空" },
				{ "praise_push_reson_et", "有车感受不能为空" }, { "praise_push_feel_et", "空间不能为空" } };
		for (String[] t : texts) {
			type(NEXT, id(t[0]), "十个字的一段话语句子");
			expectToast(NEXT, R.id.push_praise_tv, t[1]);
		}
		// Columns: the text id part, the rating id part (space and kongjian differ) and the label
		// the toasts use.
		String[][] aspects = { { "space", "kongjian", "空间" }, { "dongli", "dongli", "动力" }, { "caokong", "caokong", "操控" },
				{ "youhao", "youhao", "油耗" }, { "waiguan", "waiguan", "外观" }, { "neishi", "neishi", "内饰" }, { "shouhou", "shouhou", "售后" } };
		for (int i = 0; i < aspects.length; i++) {
			type(NEXT, id("praise_push_" + aspects[i][0] + "_et"), "十个字的一段话语句子");
			expectToast(NEXT, R.id.push_praise_tv, aspects[i][2] + "不能为空"); // text without stars is not enough
			rate(view(NEXT, id("praise_push_" + aspects[i][1] + "_rb")), 4);
			// For example, at i = 0, typing the space text still leaves the space toast; rating 4
			// stars moves it to 动力. After the last aspect (i = 6) the toast names 备注.
			expectToast(NEXT, R.id.push_praise_tv, (i < 6 ? aspects[i + 1][2] : "备注") + "不能为空");
		}
		type(NEXT, R.id.praise_push_beizhu_et, "十个字的一段话语句子");
		// Twelve fields (four texts, seven aspects and the note), each with the same ten-character
		// sentence, make the 120 counted.
		assertEquals("已输入120字，超过200字才可以发表成功", text(NEXT, R.id.count_praise_tv));
		expectToast(NEXT, R.id.push_praise_tv, "不能小于200字");
		String long1 = "这车开了一年多，总体来说还算满意，空间和油耗都不错，高速上也很稳。";
		// Replacing one ten-character field with three copies of long1 raises the total past 200.
		type(NEXT, R.id.praise_push_feel_et, long1 + long1 + long1);

		// back keeps a draft that the next visit reopens with its texts and stars
		tap(NEXT, R.id.back);
		assertNull(screen(NEXT));
		tap(PUSH, R.id.mine_praise_push_next_tv);
		assertEquals(long1 + long1 + long1, text(NEXT, R.id.praise_push_feel_et));
		// The after-sales rating of 4 stars comes back from the draft as a score of 8.
		assertEquals(8, (int) ReflectionHelpers.getField(screen(NEXT), "shouhouScore"));

		// photos: two from the gallery and one from the camera
		GridView grid = (GridView) view(NEXT, R.id.praise_push_gv);
		// The photo grid starts with only the add tile.
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
		idle();
		// The picker opened by the tile is read from the grid adapter's gallery field.
		GalleryPopFragment gallery = ReflectionHelpers.getField(grid.getAdapter(), "gallery");
		final GridView cells = (GridView) gallery.getView().findViewById(R.id.gridview);
		until(() -> cells.getAdapter() != null);
		assertEquals(3, cells.getAdapter().getCount()); // camera cell + two pictures
		// Cleared so toast() reports only what the next click shows.
		ShadowToast.reset();
		gallery.getView().findViewById(R.id.complete).performClick();
		assertEquals("请选择图片", toast());
		// Cells 1 and 2 are the two pictures; cell 0 is the camera.
		cells.getAdapter().getView(1, null, cells).findViewById(R.id.click).performClick();
		cells.getAdapter().getView(2, null, cells).findViewById(R.id.click).performClick();
		assertEquals("当前选中2张", ((android.widget.TextView) gallery.getView().findViewById(R.id.preview)).getText().toString());
		cells.getAdapter().getView(0, null, cells).findViewById(R.id.click).performClick();
		// The camera cell starts an image-capture intent instead of selecting anything.
		Intent camera = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = ReflectionHelpers.getField(gallery, "cameraFile"); // where the picker asked the camera to write
		// A picture is written to the file the picker asked for, and the result is returned with
		// no data, so the picker has to read that file.
		Media.picture(shot.getParentFile(), shot.getName());
		Shadows.shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		android.widget.TextView preview = (android.widget.TextView) gallery.getView().findViewById(R.id.preview);
		assertEquals("当前选中3张", preview.getText().toString());
		// the preview counts them and takes one out
		preview.performClick();
		idle();
		android.app.Dialog pages = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The preview dialog starts on page 1 of 3, and its icon removes the current photo.
		assertEquals("1 / 3", ((android.widget.TextView) pages.findViewById(android.R.id.text1)).getText().toString());
		pages.findViewById(android.R.id.icon).performClick();
		idle();
		assertEquals("1 / 2", ((android.widget.TextView) pages.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(2, ((ViewGroup) pages.findViewById(R.id.viewpager)).getChildCount()); // the pages left, each once
		// Removing a photo in the preview also lowers the picker's selected count.
		assertEquals("当前选中2张", preview.getText().toString());
		pages.dismiss();
		gallery.getView().findViewById(R.id.complete).performClick();
		idle();
		// After complete, the grid holds the two photos left plus the add tile.
		assertEquals(3, grid.getAdapter().getCount()); // two photos and the add tile
		// opened again and, before it has read the pictures, previewed with a photo taken out, then closed: the grid keeps both
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.image).performClick();
		// Pending transactions run without idling, so the new picker is showing but has not read
		// the pictures yet.
		a.getSupportFragmentManager().executePendingTransactions();
		GalleryPopFragment again = ReflectionHelpers.getField(grid.getAdapter(), "gallery");
		final GridView unread = (GridView) again.getView().findViewById(R.id.gridview);
		again.getView().findViewById(R.id.preview).performClick();
		android.app.Dialog both = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		both.findViewById(android.R.id.icon).performClick();
		// "1 / 1" shows the preview started from the two photos already chosen and dropped one.
		assertEquals("1 / 1", ((android.widget.TextView) both.findViewById(android.R.id.text1)).getText().toString());
		both.dismiss();
		// Closing with back instead of complete must leave the grid unchanged.
		again.getView().findViewById(R.id.back).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		// The late picture load is waited for, so it cannot change the grid after the check.
		until(() -> unread.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());

		// not logged in, sending closes its dialog and asks to log in; logged in, the review goes
		view(NEXT, R.id.push_praise_tv).performClick();
		android.app.Dialog sending = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		until(() -> screen(MineLoginLogFragment.class) != null);
		assertFalse(sending.isShowing());
		fillLogin(u[0], "abc123");
		until(() -> screen(MineLoginLogFragment.class) == null);
		ShadowToast.reset();
		tap(NEXT, R.id.push_praise_tv);
		// A logged-in send succeeds, closes both review screens and clears the stored draft.
		assertEquals("发表口碑成功", awaitToast());
		assertNull(screen(NEXT));
		assertNull(screen(PUSH));
		assertNull(SharedPreferencesUtils.getObject("praise_push_next", Object.class));

		// the backend holds the review with its car, city, dealer, scores and photos
		int uid = Integer.parseInt(SharedPreferencesUtils.getString("uid"));
		PraiseEssenceEntity mine = null;
		for (int page = 1; mine == null; page++) {
			PraiseEssenceListEntity l = (PraiseEssenceListEntity) post(Const.PRAISE_ESSENCE, new PraiseEssenceRequestEntity(0, page), PraiseEssenceListEntity.class);
			assertTrue(page <= l.getTotal());
			for (PraiseEssenceEntity e : l.getList())
				if (e.getMid() == uid)
					mine = e;
		}
		assertEquals(1, mine.getCcid());
		PraiseDetailEntity d = (PraiseDetailEntity) post(Const.PRAISE_DETAIL, new ReportEntity(mine.getCid()), PraiseDetailEntity.class);
		assertEquals("上海", d.getArea());
		assertEquals(dealer, d.getDealer());
		// The after-sales score of 8 comes from the 4 stars given.
		assertEquals(8, d.getCustomer_score());
		assertEquals(1200, d.getDrivekm());
		assertEquals("7.5", d.getCurrent_fuel());
		assertEquals(2, d.getPhoto_list().size());
		for (String photo : d.getPhoto_list()) { // each the picker's picture, decoded and stored as a JPEG
			BitmapFactory.Options o = new BitmapFactory.Options();
			// decodeStream fills the options with the stored image's type and width.
			try (InputStream in = new URL(photo).openStream()) {
				assertNotNull(BitmapFactory.decodeStream(in, null, o));
			}
			assertEquals("image/jpeg", o.outMimeType);
			assertEquals(120, o.outWidth);
		}
		assertEquals(long1 + long1 + long1, d.getFeel());
	}

	/**
	 * Looks up an R.id field by name so the tables above can build ids from strings; a wrong name
	 * makes the reflection call fail.
	 */
	private static int id(String name) {
		return ReflectionHelpers.getStaticField(R.id.class, name);
	}
}
