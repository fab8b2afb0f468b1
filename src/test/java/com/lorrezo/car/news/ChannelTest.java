package com.lorrezo.car.news;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.main.MainConsultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news tab: channels from the backend and a channel's list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@Test
	public void channelsComeFromTheBackendWithOneListEach() throws Exception {
		MainActivity a = Tab.open();
		android.view.ViewGroup titles = (android.view.ViewGroup) ((android.view.ViewGroup) MainConsultFragment.instance.getView()
				.findViewById(R.id.main_consult_vptitle)).getChildAt(0);
		assertEquals(5, titles.getChildCount());
		assertEquals("行情", ((TextView) titles.getChildAt(3)).getText().toString());
		ListView headline = Tab.channel(0);
		assertEquals(5, Tab.count(headline));
		ListView cars = Tab.channel(1);
		assertEquals(1, Tab.pager().getCurrentItem());
		assertEquals("来源：", Tab.text(Tab.row(cars, 0), R.id.consult_new_item0_in_tv).substring(0, 3));
	}
}
