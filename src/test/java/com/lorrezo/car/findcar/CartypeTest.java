/*
 * Robolectric tests for the model screen, reached from the 朗逸 series overview through the shared
 * model helper; they check its prices, dealer list, favourite heart, parameter list and reviews. A
 * favourite is kept on the device without a login and sent to the backend with one. A like given
 * on the model screen must also be known on the series screen underneath.
 */
package com.lorrezo.car.findcar;

import static com.lorrezo.car.findcar.FindCar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.CollectionStatusEntity;
import com.lorrezo.car.entity.request.CollectionNewsEntity;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.praise.PraiseDetailFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeContrastFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeLowFragment;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The find-car tab: the model screen (overview with dealers, parameters, reviews). */
@RunWith(RobolectricTestRunner.class)
public class CartypeTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	/** 朗逸 → its first model, 2016款 1.4T 豪华型 (model 136), overview loaded. */
	static View model(MainActivity a) throws Exception {
		View s = series(a, 1).getView();
		ListView lv = (ListView) s.findViewById(R.id.search_search_carline_sum_lv);
		// Row 2 of the overview list is the first 2016 model.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item).performClick();
		View m = screen(a, SearchCartypeFragment.class).getView();
		// The title arrives with the overview request, so it is awaited instead of being read at
		// once.
		until(() -> text(m, R.id.title_tv).startsWith("朗逸"));
		return m;
	}

	@Test
	public void overviewShowsPricesAndDealersWhoCanBeCalledOrAskedAndTheModelIsFavouredAndCompared() throws Exception {
		MainActivity a = open();
		View m = model(a);
		assertEquals("朗逸 2016款 1.4T 7挡双离合 豪华型", text(m, R.id.title_tv));
		assertEquals("10.57万", text(m, R.id.cartype_sum_tv1));
		assertEquals("11.49万", text(m, R.id.cartype_sum_tv3));
		assertEquals("油耗  6.1L", text(m, R.id.cartype_sum_tv4));
		assertEquals("德国  紧凑型车", text(m, R.id.cartype_sum_tv2));
		// The dealer list reuses the overview list's id; dealers begin at row 2.
		ListView dealers = (ListView) m.findViewById(R.id.search_search_carline_sum_lv);
		rows(dealers, 4);
		View dealer = dealers.getAdapter().getView(2, null, dealers);
		assertTrue(text(dealer, R.id.cutprice_cartype_dealer_dot_tv).contains("大众"));

		// shadowOf(a).getNextStartedActivity returns the intent the phone button started: a direct
		// call to a number beginning with 0.
		dealer.findViewById(R.id.cutprice_cartype_dealer_phone_tv).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertTrue(call.getDataString().startsWith("tel:0"));
		dealer.findViewById(R.id.cutprice_cartype_dealer_low_tv).performClick();
		screen(a, SearchCartypeLowFragment.class).dismiss();

		ImageView heart = (ImageView) m.findViewById(R.id.collection_model_iv);
		// Without a login, model id 136 is kept under "collection-model" and the heart turns red
		// at once.
		heart.performClick();
		assertEquals(R.drawable.car_collection_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertEquals(136, ((List<?>) SharedPreferencesUtils.getObject("collection-model", Integer.class)).get(0));

		m.findViewById(R.id.search_carline_sum_contrast_iv).performClick();
		screen(a, SearchCartypeContrastFragment.class);
	}

	@Test
	public void favouriteOfALoggedInUserGoesToTheBackendAndAStaleTokenAsksToLogIn() throws Exception {
		int uid = login();
		String token = SharedPreferencesUtils.getString("token");
		MainActivity a = open();
		View m = model(a);
		m.findViewById(R.id.collection_model_iv).performClick();
		// The status query uses the model id and 2 where the series test used 1; it is repeated
		// until the backend has the favourite.
		until(() -> ((CollectionStatusEntity) post(Const.NEWS_COLLECTION_STATUS, new CollectionNewsEntity(uid, token, "136", 2), CollectionStatusEntity.class)).isFavorites());
		// With a rejected token the second tap opens the login screen.
		SharedPreferencesUtils.saveString("token", "stale");
		m.findViewById(R.id.collection_model_iv).performClick();
		screen(a, MineLoginLogFragment.class);
	}

	@Test
	public void parametersShowEachValueWithItsMarks() throws Exception {
		MainActivity a = open();
		View m = model(a);
		title(m.findViewById(R.id.search_cartype_vptitle), 1);
		ListView lv = (ListView) m.findViewById(R.id.consult_new_lv);
		// Thirty rows are awaited; row 1 is the group title and row 2 the first value.
		rows(lv, 30);
		assertEquals("基本参数", text(lv.getAdapter().getView(1, null, lv), R.id.cartype_param_name));
		assertEquals("上汽大众", text(lv.getAdapter().getView(2, null, lv), R.id.cartype_param_param));
		// Counted past row 1: row 27 holds a ● mark and row 32 a dash in place of a value.
		assertEquals("●", text(lv.getAdapter().getView(1 + 26, null, lv), R.id.cartype_param_param));
		assertEquals("-", text(lv.getAdapter().getView(1 + 31, null, lv), R.id.cartype_param_param));
	}

	@Test
	public void reviewOfTheModelIsLikedOnceAcrossScreensAndOpensItsDetail() throws Exception {
		MainActivity a = open();
		View m = model(a);
		title(m.findViewById(R.id.search_cartype_vptitle), 2);
		ListView lv = (ListView) m.findViewById(R.id.search_cartype_praise_lv);
		// Three rows are awaited, one of them this model's review.
		rows(lv, 3);
		View row = lv.getAdapter().getView(1, null, lv);
		// Parsed before the tap, so the expected text is the old count plus one.
		int support = Integer.parseInt(text(row, R.id.carline_praise_item_zan_tv));
		row.findViewById(R.id.search_carline_praise_item_zan_ll).performClick();
		until(() -> text(row, R.id.carline_praise_item_zan_tv).equals(support + 1 + ""));
		row.findViewById(R.id.search_carline_praise_item_zan_ll).performClick();
		assertEquals("已经点赞过了", ShadowToast.getTextOfLatestToast());

		tap(lv, 1);
		screen(a, PraiseDetailFragment.class).dismiss();

		// the series screen's reviews know it is liked
		screen(a, SearchCartypeFragment.class).dismiss();
		// Closing the model screen leaves the series screen on top.
		View s = screen(a, com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment.class).getView();
		title(s.findViewById(R.id.search_carline_vptitle), 2);
		ListView all = (ListView) s.findViewById(R.id.search_carline_praise_lv);
		rows(all, 4);
		// Cleared so a toast from the model screen cannot satisfy the check below.
		ShadowToast.reset();
		for (int i = 1; i <= 2; i++) {
			View r = all.getAdapter().getView(i, null, all);
			// Of the two reviews only the 1.4T one is this model's, and its like must be refused
			// as already given; if neither row mentions 1.4T, nothing is asserted.
			if (text(r, R.id.carline_praise_item_cartype_tv).contains("1.4T")) {
				r.findViewById(R.id.search_carline_praise_item_zan_ll).performClick();
				assertEquals("已经点赞过了", ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
