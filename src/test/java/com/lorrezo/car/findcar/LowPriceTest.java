/*
 * Robolectric test of the lowest-price form opened from a model row: it waits for the quote count,
 * switches to another model from the side list, then runs the form through its validation cases
 * until the backend accepts it.
 */
package com.lorrezo.car.findcar;

import static com.lorrezo.car.findcar.FindCar.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeLowFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The find-car tab: asking for the lowest price. */
@RunWith(RobolectricTestRunner.class)
public class LowPriceTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	@Test
	public void formIsCheckedInOrderAnotherModelIsPickedAndTheRequestIsSent() throws Exception {
		MainActivity a = open();
		View m = CartypeTest.model(a);
		m.findViewById(R.id.search_carline_sum_low_tv).performClick();
		SearchCartypeLowFragment low = screen(a, SearchCartypeLowFragment.class);
		View v = low.getView();
		// The price line ends with this text only once the backend's reply has filled it in.
		until(() -> text(v, R.id.search_cartype_low_price_tv).endsWith("名销售人员为您报价"));
		assertEquals("朗逸 2016款 1.4T 7挡双离合 豪华型", text(v, R.id.search_cartype_low_name_tv));

		// another model of the series
		v.findViewById(R.id.search_cartype_low_ll).performClick();
		ListView models = (ListView) v.findViewById(R.id.slidebar_low_price_lv);
		rows(models, 3);
		tap(models, 2);
		until(() -> text(v, R.id.search_cartype_low_name_tv).equals("朗逸 2015款 1.6L 5挡手动 舒适型"));

		EditText name = (EditText) v.findViewById(R.id.cartype_low_name_et), phone = (EditText) v.findViewById(R.id.cartype_low_phone_et);
		// Each case is name, phone and the toast it must produce; each passes the checks before
		// it, so the order of checks is proven. The long name has 21 characters, one over the
		// limit; 1380013800 has ten digits, while 15400138000 has eleven and is still refused.
		String[][] cases = { { " ", "", "姓名不能为空" }, { "一二三四五六七八九十一二三四五六七八九十一", "", "姓名只能包含至多20个字符" },
				{ "王先生", " ", "手机号不能为空" }, { "王先生", "1380013800", "手机号格式错误" }, { "王先生", "15400138000", "手机号格式错误" } };
		for (String[] c : cases) {
			name.setText(c[0]);
			phone.setText(c[1]);
			v.findViewById(R.id.cartype_low_tv).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The name is still 王先生 from the last case, so only the phone changes.
		phone.setText("13800138000");
		v.findViewById(R.id.cartype_low_tv).performClick();
		until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// On success the form screen removes itself, so the test waits until it is no longer
		// added.
		until(() -> !low.isAdded());
	}
}
