/*
 * Test helpers that drive the news tab through its real views under Robolectric, polling with
 * Wait.until until backend replies have landed. open builds MainActivity once the channels are in;
 * channel, rows, row, count and tap work on a channel's list, offsetting positions past header
 * views; article builds a detail page and waits for its comment count text. user registers a fresh
 * account and login signs in on a shown login screen. Results are read from views and from
 * SharedPreferencesUtils, which the app and the tests share.
 */
package com.lorrezo.car.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.main.MainConsultFragment;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.request.CheckCodeRequestEntity;
import com.lorrezo.car.entity.request.RegisterRequestEntity;
import com.lorrezo.car.fragment.main.consult.ConsultFragment;
import com.lorrezo.car.fragment.main.consult.ConsultNewDetailActivity;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Drives the news tab as a user does: the main screen, its channel pages, their rows and the screens they open. */
final class Tab {
	private Tab() {
	}

	/** MainActivity on its first tab, once the channels have come. */
	static MainActivity open() throws Exception {
		// Runs before the activity is built, so its start-up requests go out after it.
		Wait.backend();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The order matters: pager() reads instance, so instance must be non-null first.
				return MainConsultFragment.instance != null && pager().getAdapter() != null;
			}
		});
		return a;
	}

	static ViewPager pager() {
		return (ViewPager) MainConsultFragment.instance.getView().findViewById(R.id.vp);
	}

	/** The page of the channel at index i, selected as a tap on its title does, with its first rows loaded. */
	static ListView channel(int i) throws Exception {
		((android.view.ViewGroup) ((android.view.ViewGroup) MainConsultFragment.instance.getView()
				.findViewById(R.id.main_consult_vptitle)).getChildAt(0)).getChildAt(i).performClick();
		// The page is expected to be a ConsultFragment whose view already exists.
		ConsultFragment page = (ConsultFragment) ((FragmentPagerAdapter) pager().getAdapter()).getItem(i);
		final ListView lv = (ListView) page.getView().findViewById(R.id.search_carline_news_lv);
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // a selected page loads after 300 ms
		// One row means the first page has been shown.
		rows(lv, 1);
		return lv;
	}

	/** Waits until lv shows at least n data rows. */
	static void rows(final ListView lv, final int n) throws Exception {
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListAdapter a = lv.getAdapter();
				// A list without an adapter has not been filled yet, so it counts as not ready.
				return a != null && count(lv) >= n;
			}
		});
	}

	/** Data rows (headers and footer left out). */
	static int count(ListView lv) {
		// For example an adapter count of 7 with one header and one footer gives 5 data rows; no
		// adapter gives 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i) {
		// Data row i comes after the header views, so their count is added; getView without a
		// convertView builds a fresh row from the adapter's current data, not the view on screen.
		int p = i + lv.getHeaderViewsCount();
		return lv.getAdapter().getView(p, null, lv);
	}

	static void tap(ListView lv, int i) {
		int p = i + lv.getHeaderViewsCount();
		// Calls the list's item listener with adapter position and id as a real tap would, then
		// idles the looper so work the tap posted runs.
		lv.performItemClick(row(lv, i), p, lv.getAdapter().getItemId(p));
		ShadowLooper.idleMainLooper();
	}

	/** Pulls the list down from its top, as a refresh starts. */
	static void pull(ListView lv) {
		// The list needs a size and layout before touches mean anything; a down at y 0, a drag to
		// 600 and a release then pull the header down to start a refresh.
		lv.setSelection(0); // scrolled back to the top
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 1600);
		long t = android.os.SystemClock.uptimeMillis();
		lv.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 0, 600, 0));
		lv.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 600, 0));
		ShadowLooper.idleMainLooper();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static <T extends BaseSingleDialogFragment> T shown(FragmentActivity a, Class<T> c) {
		// The looper is idled first so pending fragment transactions are done; the lookup uses the
		// class name as tag and returns null when no such fragment is shown.
		ShadowLooper.idleMainLooper();
		return (T) a.getSupportFragmentManager().findFragmentByTag(c.getName());
	}

	static void waitToast(final String text) throws Exception {
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps row i of channel ch and opens the article page that the tap starts, once its comment count and related articles have come. */
	static ConsultNewDetailActivity article(MainActivity a, int ch, int i) throws Exception {
		// The tap starts the detail activity through the main activity, so the started intent is
		// taken from there.
		ListView lv = channel(ch);
		tap(lv, i);
		return article(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
	}

	static ConsultNewDetailActivity article(Intent intent) throws Exception {
		// setup runs the activity to resumed; the wait ends once the push text reads as digits
		// followed by 评论.
		final ConsultNewDetailActivity d = Robolectric.buildActivity(ConsultNewDetailActivity.class, intent).setup().get();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(d.getWindow().getDecorView(), R.id.consult_new_detail_push_tv).matches("\\d+评论");
			}
		});
		return d;
	}

	static int comments(Activity d) {
		String count = text(d.getWindow().getDecorView(), R.id.consult_new_detail_push_tv);
		// Drops the two trailing characters: '12评论' gives 12.
		return Integer.parseInt(count.substring(0, count.length() - 2));
	}

	/** A new user of the backend (registered with an SMS code), so that what a test stores is its own; returns the name, password abc123. */
	static String user() throws Exception {
		// 10000000 + nextInt(89999999) lies between 10000000 and 99999998, so with the 139 prefix
		// the number always has 11 digits.
		String mobile = "139" + (10000000 + new java.util.Random().nextInt(89999999));
		post(Const.CHECK_CODE, new CheckCodeRequestEntity(1, Long.parseLong(mobile)));
		// substring(5) keeps the last six digits, so the name changes with the number.
		String name = "读者" + mobile.substring(5);
		// The SMS code is read from a system property keyed by the mobile number, once the
		// check-code post has completed.
		post(Const.REGISTER, new RegisterRequestEntity(name, mobile, "abc123", System.getProperty("stub.code." + mobile), "imei", 1296));
		return name;
	}

	/**
	 * Posts data as JSON under 'data' and waits for a success reply; an error reply throws an
	 * AssertionError from the callback. The flag is a one-element array so the anonymous callback
	 * can set it.
	 */
	private static void post(String url, Object data) throws Exception {
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(data));
		final boolean[] done = new boolean[1];
		Client.post(url, rp, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				done[0] = true;
			}

			@Override
			public void onError(String errorResult) {
				throw new AssertionError(errorResult);
			}
		}, BaseResultEntity.class);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** Logs in on the login screen that a (logged-out) action opened, as seed user name. */
	static void login(FragmentActivity a, String name, String password) throws Exception {
		// Cleared first so the wait below only ends on the token this login stores, not on a stale
		// or expired one.
		SharedPreferencesUtils.saveString("token", "");
		MineLoginLogFragment login = shown(a, MineLoginLogFragment.class);
		((EditText) login.findView(R.id.Edt_Name)).setText(name);
		((EditText) login.findView(R.id.Edt_Psw)).setText(password);
		login.findView(R.id.Txt_Login).performClick();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SharedPreferencesUtils.getString("token") != null && !SharedPreferencesUtils.getString("token").isEmpty();
			}
		});
		Wait.requestsDone(); // and what the login sends after it (the favourites kept on the device)
	}
}
