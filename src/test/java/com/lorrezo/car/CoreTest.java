/*
 * Robolectric tests for the pieces the screens share. They cover the form validators, the
 * SharedPreferences-backed object store, CommonAdapter row binding and recycling, and how
 * SingleManager shows a screen and hands its dismiss result to the opener.
 */
package com.lorrezo.car;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.LoginResultEntity;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.mine.MineLoginRegXieyiFragment;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared pieces the screens rest on: validators, the object store, row binding, screens and their results. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void validatorsAcceptWhatTheLoginAndSignUpFormsAllow() {
		// Each rejected mobile differs from the accepted one by a single change: ten digits, or a
		// leading 2.
		assertTrue(Utils.isValidMobileNum("13800138000"));
		assertFalse(Utils.isValidMobileNum("1380013800"));
		assertFalse(Utils.isValidMobileNum("23800138000"));
		assertTrue(Utils.isValidMobileUserName("张三abc1"));
		// The other rejected cases also change one thing: an underscore in a user name, a
		// five-character or space-containing password, a letter in the auth code, a digit in a
		// real name.
		assertFalse(Utils.isValidMobileUserName("a_b"));
		assertTrue(Utils.isValidPwd("abc123"));
		assertFalse(Utils.isValidPwd("abc12"));
		assertFalse(Utils.isValidPwd("abc 123"));
		assertTrue(Utils.isValidAuthcode("123456"));
		assertFalse(Utils.isValidAuthcode("12a4"));
		assertTrue(Utils.isValidName("张三"));
		assertFalse(Utils.isValidName("张3"));
	}

	@Test
	public void objectStoreKeepsListsAndEntitiesUntilCleared() {
		ArrayList<Integer> ids = new ArrayList<Integer>(Arrays.asList(3, 1, 2));
		SharedPreferencesUtils.saveObject("ids", ids);
		// A saved ArrayList must read back equal to the original, including its order 3, 1, 2.
		assertEquals(ids, SharedPreferencesUtils.getObject("ids", ArrayList.class));
		// Built from JSON, so only uid and token are set; the read-back check compares uid alone.
		LoginResultEntity user = (LoginResultEntity) com.lorrezo.car.tool.JsonUtils.parser("{\"uid\":7,\"token\":\"t\"}", LoginResultEntity.class);
		SharedPreferencesUtils.saveObject("user", user);
		assertEquals(7, ((LoginResultEntity) SharedPreferencesUtils.getObject("user", LoginResultEntity.class)).getUid());
		// After clearing, the key must read as null, and a key never written also reads as null.
		SharedPreferencesUtils.clearXML("ids");
		assertNull(SharedPreferencesUtils.getObject("ids", ArrayList.class));
		assertNull(SharedPreferencesUtils.getString("never_saved"));
	}

	@Test
	public void adapterBindsEachRowWithItsPositionAndReusesRows() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		final List<String> names = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		final List<Integer> positions = new ArrayList<Integer>();
		// convert records helper.getPosition so the test can check that the holder carries the
		// index of the row being bound.
		CommonAdapter<String> adapter = new CommonAdapter<String>(activity, names, R.layout.fragment_search_brand_item) {
			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setText(R.id.title, item);
				positions.add(helper.getPosition());
			}
		};
		ListView lv = new ListView(activity);
		// Position 1 with no convertView inflates a new row bound to "b".
		android.view.View row = adapter.getView(1, null, lv);
		assertEquals("b", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Passing the earlier row as convertView must return that same View, rebound to "c".
		android.view.View reused = adapter.getView(2, row, lv);
		assertSame(row, reused);
		assertEquals("c", ((TextView) reused.findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList(1, 2), positions);
		// Adding to the caller's list without any notify call still changes getCount, so the
		// adapter reads that list rather than a copy.
		names.add("d");
		assertEquals(4, adapter.getCount());
	}

	@Test
	public void screenShowsWithItsTitleAndHandsItsResultToTheOpener() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		MineLoginRegXieyiFragment screen = new MineLoginRegXieyiFragment();
		final Object[] got = new Object[1];
		screen.setOnDismissListener(new ORunnable() {
			@Override
			public void run(Object obj) {
				got[0] = obj;
			}
		});
		// Idling the main looper after show lets the pending fragment work run before findView is
		// called.
		SingleManager.show(screen, activity);
		ShadowLooper.idleMainLooper();
		assertEquals("用户服务协议", ((TextView) screen.findView(R.id.title_tv)).getText().toString());
		screen.setDismissValue("done");
		// The value given to setDismissValue is what the ORunnable receives once the looper idles
		// after dismiss, and the fragment must then be removed.
		screen.dismiss();
		ShadowLooper.idleMainLooper();
		assertEquals("done", got[0]);
		assertFalse(screen.isAdded());

		MineLoginRegXieyiFragment second = new MineLoginRegXieyiFragment();
		SingleManager.show(second, activity);
		ShadowLooper.idleMainLooper();
		// A second screen on the same activity must also close through its back view.
		second.findView(R.id.back).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(second.isAdded());
	}
}
