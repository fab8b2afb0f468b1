/*
 * Drives the real screens in order under Robolectric and saves each rendered window as a PNG under
 * target/screens. It starts the splash activity, lets two seconds of main-looper time pass, builds
 * the guide from the intent that was started, and pages through the guide. Clicking inside the
 * last pager child leads to the main activity, where it dismisses the first dialog and clicks each
 * bottom tab. Each activity is built from the intent the previous one started, so the steps depend
 * on their order.
 */
package com.lorrezo.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.car.activity.GuideActivity;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start: runs the app from its launcher through the guide to each main tab, saving target/screens/*.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
	private static final File DIR = new File("target/screens");

	@Test
	public void start() throws Exception {
		Wait.backend();
		DIR.mkdirs();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		save("01_splash", start.getWindow().getDecorView());
		// Advances the paused main looper by two seconds so anything the splash screen scheduled
		// within that time runs. getNextStartedActivity then returns what it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		Intent next = shadowOf(start).getNextStartedActivity();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Switches without smooth scrolling, then idles the looper so the page is settled
			// before the screenshot.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			save("02_guide_" + (i + 1), guide.getWindow().getDecorView());
		}
		// Clicks the last child of the last pager child; the following lines need this click to
		// have started MainActivity.
		ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		last.getChildAt(last.getChildCount() - 1).performClick();

		next = shadowOf(guide).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Blocks until a dialog has been shown, then captures it and dismisses it so it does not
		// cover the tab screenshots.
		Wait.until(() -> ShadowDialog.getLatestDialog() != null);
		save("03_update_dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
		ShadowDialog.getLatestDialog().dismiss();
		int[] tabs = { R.id.btn_main_consult, R.id.btn_main_praise, R.id.btn_main_search, R.id.btn_main_discount, R.id.btn_main_mine };
		String[] names = { "consult", "praise", "search", "discount", "mine" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			settle();
			save("04_tab_" + (i + 1) + "_" + names[i], main.getWindow().getDecorView());
		}
	}

	/** Lets the tab's first replies from the backend, and the images they name, arrive and show. */
	private static void settle() throws InterruptedException {
		// Fifteen rounds of 100 ms of looper time plus 100 ms of real sleep, about 1.5 s of each,
		// so both main-thread work and work on other threads can progress.
		for (int t = 0; t < 15; t++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static void save(String name, View root) throws Exception {
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		// Measures and lays out the root at exactly the screen size before drawing; at w360dp and
		// xhdpi that is 720 × 1280 pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(DIR, name + ".png"))) {
			// The quality value of 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
