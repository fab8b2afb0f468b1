/*
 * Robolectric test of the comparison list: models are added from the series overview and through
 * the brand, series and model drawers, removed in edit mode, compared in a table and cleared. The
 * list on screen and the "model_pk" preference, read back through stored(), must agree at each
 * step. The steps run in order, each starting from the list the previous one left.
 */
package com.lorrezo.car.findcar;

import static com.lorrezo.car.findcar.FindCar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.SeriesSumResultEntity;
import com.lorrezo.car.fragment.main.search.carline.CarlineContrastFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeContrastFragment;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The find-car tab: comparing models. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	private static int icon(ListView lv, int i) {
		// Binds row i afresh and returns the resource the contrast icon's drawable was created
		// from.
		return shadowOf(((ImageView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.contrast_iv)).getDrawable()).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	private static List<SeriesSumResultEntity> stored() {
		// Reads the persisted comparison list, under the same key the overview's add button
		// writes.
		return (List<SeriesSumResultEntity>) SharedPreferencesUtils.getObject("model_pk", SeriesSumResultEntity.class);
	}

	@Test
	public void chosenModelsAreEditedAddedThroughBrandSeriesModelAndComparedSideBySide() throws Exception {
		MainActivity a = open();
		View s = series(a, 1).getView();
		ListView models = (ListView) s.findViewById(R.id.search_search_carline_sum_lv);
		// Rows 2 and 3 are the two 2016 models, so the list starts with two.
		models.getAdapter().getView(2, null, models).findViewById(R.id.search_carline_sum_duibi_tv).performClick();
		models.getAdapter().getView(3, null, models).findViewById(R.id.search_carline_sum_duibi_tv).performClick();
		s.findViewById(R.id.search_carline_sum_contrast_iv).performClick();
		SearchCartypeContrastFragment c = screen(a, SearchCartypeContrastFragment.class);
		View v = c.getView();
		ListView lv = (ListView) v.findViewById(R.id.search_cartype_contrast_lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(R.drawable.pk_red, icon(lv, 1));

		// add one: brand → series → model; one already there is refused
		v.findViewById(R.id.add_tv).performClick();
		ListView brands = (ListView) v.findViewById(R.id.search_brand_lv);
		rows(brands, 14);
		// Brand row 6 is 大众, and its first series is 朗逸.
		tap(brands, 6);
		assertEquals("大众", text(v, R.id.slidebar_cartype_carbrand_tv));
		ListView series = (ListView) v.findViewById(R.id.slidebar_carline_lv);
		rows(series, 3);
		assertEquals("朗逸", text(series.getAdapter().getView(0, null, series), R.id.slidebar_carline_item_title_tv));
		tap(series, 0);
		ListView byYear = (ListView) v.findViewById(R.id.slidebar_model_lv);
		rows(byYear, 3);
		// Row 2 is the 2015 model; adding it makes three, and it shows a gray icon.
		tap(byYear, 2);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("2015款 1.6L 5挡手动 舒适型", text(lv.getAdapter().getView(2, null, lv), R.id.search_cartype_contrast_item_tv));
		assertEquals(R.drawable.pk_gray, icon(lv, 2));
		// Row 0 is a model already in the list, so it is refused with a toast and the stored list
		// stays at three.
		tap(byYear, 0);
		assertEquals("已添加对比", ShadowToast.getTextOfLatestToast());
		assertEquals(3, stored().size());

		// delete the first in edit mode
		v.findViewById(R.id.contrast_edit_tv).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.edit_ll).getVisibility());
		assertEquals(R.drawable.pk_gray, icon(lv, 0));
		// In edit mode, tapping the first row and confirming removes it, leaving the second 2016
		// model and the 2015 model, whose id 137 is now at index 1.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.item).performClick();
		v.findViewById(R.id.mine_collection_ok_tv).performClick();
		assertEquals(View.GONE, v.findViewById(R.id.edit_ll).getVisibility());
		assertEquals(2, stored().size());
		assertEquals(137, stored().get(1).getModel_id());

		// compare both: every parameter, then only those that differ
		v.findViewById(R.id.search_cartype_contrast_tv).performClick();
		View table = screen(a, CarlineContrastFragment.class).getView();
		// The table is awaited until it has two model columns.
		until(() -> texts(table, R.id.titletv_cartype).size() == 2);
		ListView rowsLv = (ListView) table.findViewById(R.id.listview);
		assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, rowsLv.getAdapter().getView(1, null, rowsLv).getLayoutParams().height);
		// Switching to differences only relabels the button to 显示全部 and shrinks rows whose values
		// agree to 1 px instead of removing them.
		table.findViewById(R.id.compare_car_ll).performClick();
		assertEquals("显示全部", text(table, R.id.hide_tv));
		// 厂商 is 上汽大众 for both: hidden; 厂商指导价 differs: shown
		assertEquals(1, rowsLv.getAdapter().getView(1, null, rowsLv).getLayoutParams().height);
		// that row's view, reused for the group title 基本参数, is full height again
		assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, rowsLv.getAdapter().getView(0, rowsLv.getAdapter().getView(1, null, rowsLv), rowsLv).getLayoutParams().height);
		// Row 3 keeps its full height.
		assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, rowsLv.getAdapter().getView(3, null, rowsLv).getLayoutParams().height);
		screen(a, CarlineContrastFragment.class).dismiss();

		// clear all; the overview's count follows on the way back
		v.findViewById(R.id.mine_collection_clear_tv).performClick();
		// Clearing empties both the list and the preference.
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(stored().isEmpty());
		c.dismiss();
		// The badge on the series overview is awaited until hidden, since the overview updates its
		// count on return.
		until(() -> s.findViewById(R.id.pknum_tv).getVisibility() == View.GONE);
	}
}
