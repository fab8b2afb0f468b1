/*
 * Opens the car cost calculator with a car given as JSON in its jsonHouse extra, then checks its
 * insurance picker and its two pages. The picker is an AlertDialog list that writes the chosen
 * item into the screen's label and closes, and both pages of the pager must get the same jsonHouse
 * argument.
 */
package com.lorrezo.car.findcar;

import static com.lorrezo.car.findcar.FindCar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.CarCalculationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The car cost calculator, started from its Intent. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	@Test
	public void bothPagesShowAndTheInsurancePickerEchoesTheChoice() throws Exception {
		// The backend replacement is started here, inside the test, before the activity is built.
		Wait.backend();
		CarCalculationActivity a = Robolectric.buildActivity(CarCalculationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CarCalculationActivity.class).putExtra("jsonHouse", "{\"price\":15.98}")).setup().get();
		// Runs what the activity posted while it was set up.
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.Rel_StongInsurance).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("选择期限：", shadowOf(picker).getTitle().toString());
		ListView choices = picker.getListView();
		// Item 0 starts out checked.
		assertEquals(0, choices.getCheckedItemPosition());
		// Picking item 1 sets the label and closes the dialog at once, with no wait.
		shadowOf(choices).performItemClick(1);
		assertEquals("家用6座以上", text(a.getWindow().getDecorView(), R.id.txv_StongInsurance));
		assertFalse(picker.isShowing());

		ViewPager pages = (ViewPager) a.findViewById(R.id.main_discount_vp);
		// Selecting title 1 turns the pager to page 1.
		title(a.findViewById(R.id.main_discount_vptitle), 1);
		assertEquals(1, pages.getCurrentItem());
		// the car the screen was opened with reaches both pages
		for (int i = 0; i < 2; i++)
			assertEquals("{\"price\":15.98}", ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(i).getArguments().getString("jsonHouse"));
	}
}
