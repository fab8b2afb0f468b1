/*
 * Robolectric tests of the start-up chain and of the work MainActivity does at start-up, run
 * against the backend that Wait.backend sets up once per class. splash builds StartActivity,
 * advances the main looper 2 s and returns the intent the splash started. The first test follows
 * splash to guide to main, then follows a notification tap back through the splash. The other
 * tests cover leaving the splash early, the version-update offer and download, the stored located
 * city, tab switching and the double-back exit. After each test, Wait.requestsDone runs so that
 * outstanding replies are handled before the next test.
 */
package com.lorrezo.car.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.GuideActivity;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.activity.StartActivity;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start-up chain and what MainActivity does itself, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	@BeforeClass
	public static void backend() {
		// Runs once, before any test of the class.
		Wait.backend();
	}

	/** Runs the splash to its end and returns the activity it starts. */
	private static Intent splash(Intent launch) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		// Advancing the main looper 2000 ms runs the splash's delayed work; the splash must be
		// finishing afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(start.isFinishing());
		// Takes the next started intent off the shadow's queue; it is null when the splash started
		// nothing.
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstLaunchGoesThroughTheGuideAndALaterOneOrANotificationStraightToMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A device id that is new on every run, so a match in stub.activations can only come from
		// this test's activation request.
		final String device = "imei-" + System.nanoTime();
		// Both the permission and the device id are set before the splash runs, so its activation
		// request carries this id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);

		// No launch intent: the splash as opened from the launcher, on a fresh install.
		Intent next = splash(null);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		Wait.until(() -> String.valueOf(System.getProperty("stub.activations")).contains("\"device\":\"" + device + "\""));
		// Waits for the activation flag before checking that the first run recorded firstCome.
		Wait.until(() -> PrefUtil.getBooleanPref(app, "activityBool", false));
		assertTrue(PrefUtil.getBooleanPref(app, "firstCome", false));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		assertEquals(4, pager.getAdapter().getCount());
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back is swallowed on the guide: both key events are sent and the guide keeps running.
		assertFalse("back does not leave the guide", guide.isFinishing());
		// Visits pages 1 to 3 in turn without smooth scrolling, idling after each so the pager
		// creates and lays out the next page.
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After page 3 is reached, the pager's last child is taken as the last page, and that
		// page's last child as the control that leaves the guide.
		ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		last.getChildAt(last.getChildCount() - 1).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// a notification tap opens the app at its launcher, which now goes straight to main
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UMessage msg = new UMessage();
		msg.extra.put("news_id", "1");
		// launchApp goes to whatever handler the app has registered with PushAgent; the test
		// expects the message's extra to reach MainActivity.notifyExtra and the launcher intent to
		// be started.
		PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, msg);
		assertEquals("1", MainActivity.notifyExtra.get("news_id"));
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		// firstCome is now set, so the splash goes straight to MainActivity.
		assertEquals(MainActivity.class.getName(), splash(launch).getComponent().getClassName());
		assertFalse(main.isFinishing());
	}

	@Test
	public void leavingTheSplashBeforeItsTimeOpensNothingLater() {
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		// Advances past the splash's delay after the splash is destroyed: a delayed start not
		// cancelled on leaving would show up as a started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void aNewerVersionOnTheBackendIsOfferedAndDownloadedWithProgress() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Building MainActivity starts its version check; the notice dialog appears once the
		// backend's reply has been handled.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新提示", shadowOf(notice).getTitle().toString());
		assertTrue(shadowOf(notice).getMessage().toString().contains("新增车型对比"));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so that the download dialog opened by the click is shown and becomes the latest
		// one.
		shadowOf(Looper.getMainLooper()).idle();

		final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(notice, download);
		final TextView progressTv = (TextView) download.findViewById(R.id.progress_tv);
		// The download has ended when the progress text says where the file was saved; the bar
		// must then be at 100.
		Wait.until(() -> progressTv.getText().toString().startsWith("文件已保存至"));
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress)).getProgress());
		assertTrue(progressTv.getText().toString().contains("image_cache/carkoubei"));

		// the installed version is as new as the backend's: no dialog
		Application app = RuntimeEnvironment.getApplication();
		// Set through the shadow's mutable package info, which is what the package manager returns
		// to the app.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// Clears the first dialog, so any later latest dialog could only come from the second
		// activity.
		ShadowAlertDialog.reset();
		// Empties VERSON, so the wait below ends only when the second check has stored the
		// backend's version.
		PrefUtil.savePref(app, "VERSON", "");
		Robolectric.buildActivity(MainActivity.class).setup();
		Wait.until(() -> "1.1204".equals(PrefUtil.getStringPref(app, "VERSON")));
		// The check has finished by this point, so no dialog means none was offered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theLocatedCityIsLookedUpOnTheBackendAndStored() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// city_name appears once the lookup has finished; 上海 and 31.23 are what the location stub
		// reports, and 1297 is the id the backend gives that city.
		Wait.until(() -> SharedPreferencesUtils.getString("city_name") != null);
		assertEquals("上海", SharedPreferencesUtils.getString("city_name"));
		assertEquals("1297", SharedPreferencesUtils.getString("city_id"));
		assertEquals("31.23", SharedPreferencesUtils.getString("latitude"));
	}

	@Test
	public void tabsSwitchAndTwoBackPressesWithinOneAndAHalfSecondsClose() throws Exception {
		// a phone's screen, touched: in touch mode no title strip holds the focus and takes the key
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentManager fm = main.getSupportFragmentManager();
		// Parallel arrays: clicking tabs[i] must show only the fragment tagged tags[i].
		int[] tabs = { R.id.btn_main_praise, R.id.btn_main_search, R.id.btn_main_discount, R.id.btn_main_mine, R.id.btn_main_consult };
		String[] tags = { "main_praise", "main_search", "main_discount", "main_mine", "main_consult" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (String tag : tags) {
				Fragment tab = fm.findFragmentByTag(tag);
				// The tag serves as the failure message; a tab that was never added counts as not
				// visible.
				assertEquals(tag, tag.equals(tags[i]), tab != null && tab.isVisible());
			}
		}

		back(main);
		// A first press only warns.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Real time passes, more than the 1.5 s window, so the next press counts as a first press
		// again.
		Thread.sleep(1600);
		back(main);
		assertFalse("a press after 1.5 s only warns again", main.isFinishing());
		// A second press straight after the warning closes the activity.
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
