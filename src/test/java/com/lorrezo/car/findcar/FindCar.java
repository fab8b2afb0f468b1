/*
 * Helpers for Robolectric tests of the find-car tab, run against a live backend through the app's
 * own Client. login registers a fresh mobile number and writes uid, token and ISLOGIN where the
 * app reads them, so a later open starts as that user. open builds MainActivity, taps the search
 * tab and waits for the brand list. Every wait goes through until, which advances the main looper
 * 50 ms per check, so posted and delayed work runs while the condition is polled. screen, tap,
 * more and rows then drive screens and lists the way a finger would.
 */
package com.lorrezo.car.findcar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.LoginResultEntity;
import com.lorrezo.car.entity.request.CheckCodeRequestEntity;
import com.lorrezo.car.entity.request.LoginRequestEntity;
import com.lorrezo.car.entity.request.RegisterRequestEntity;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Drives the find-car tab the way a user does: open it, tap rows, wait for the backend replacement's replies. */
final class FindCar {
	private FindCar() {
	}

	/**
	 * Added to the clock in login so two calls within the same microsecond still get different
	 * numbers; static, so it keeps counting between calls.
	 */
	private static int users;

	/** Registers a new user and logs in as the login screen does (prefs uid, token, ISLOGIN); returns the uid. */
	static int login() throws Exception {
		Wait.backend();
		// Microseconds plus the counter, kept to seven digits: a value of 42 gives 13970000042, an
		// 11-digit number beginning 1397.
		String mobile = "1397" + String.format("%07d", (System.nanoTime() / 1000 + users++) % 10000000);
		post(Const.CHECK_CODE, new CheckCodeRequestEntity(1, Long.parseLong(mobile)));
		// The verification code is read from the system property named after the mobile number;
		// the register reply is not inspected here, but post throws on an error reply.
		post(Const.REGISTER, new RegisterRequestEntity("找车" + mobile, mobile, "abc123", System.getProperty("stub.code." + mobile), "imei", 1296));
		LoginResultEntity user = (LoginResultEntity) post(Const.LOGIN, new LoginRequestEntity(mobile, "abc123", "imei", 1296), LoginResultEntity.class);
		// These three writes are what the app reads as a logged-in user, so they must come before
		// open builds MainActivity.
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "ISLOGIN", true);
		SharedPreferencesUtils.saveString("uid", user.getUid() + "");
		SharedPreferencesUtils.saveString("token", user.getToken());
		return user.getUid();
	}

	static BaseResultEntity post(String url, Object data) throws Exception {
		return post(url, data, BaseResultEntity.class);
	}

	/** One call through the app's Client; fails on an error reply. */
	static BaseResultEntity post(String url, Object data, Class<?> c) throws Exception {
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(data));
		// A one-slot holder the anonymous callback can write to: a BaseResultEntity on success, an
		// "error ..." string on failure, null while no reply has come.
		final Object[] reply = new Object[1];
		Client.post(url, rp, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				reply[0] = result;
			}

			@Override
			public void onError(String errorResult) {
				reply[0] = "error " + errorResult;
			}
		}, c);
		until(() -> reply[0] != null);
		// The instanceof test tells the two outcomes apart, so an error reply surfaces as an
		// AssertionError carrying its message.
		if (!(reply[0] instanceof BaseResultEntity))
			throw new AssertionError(reply[0]);
		return (BaseResultEntity) reply[0];
	}

	/** MainActivity with the find-car tab tapped and the brand page loaded, as whoever is logged in (nobody by default). */
	static MainActivity open() throws Exception {
		Wait.backend();
		// setup() takes the activity through create, start and resume, so its views exist before
		// the click.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.btn_main_search).performClick();
		// The list view may not be inflated yet right after the click, so its presence is tested
		// before its count.
		until(() -> a.findViewById(R.id.search_brand_lv) != null && ((ListView) a.findViewById(R.id.search_brand_lv)).getCount() > 1);
		return a;
	}

	/** Wait.until, letting the clock run too, so that delayed loads (a tab's 300 ms) happen. */
	static void until(Callable<Boolean> cond) throws Exception {
		Wait.until(() -> {
			// Each check first moves the main looper's clock 50 ms and runs what came due, so a
			// 300 ms delayed load fires after about six checks.
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			return cond.call();
		});
	}

	/** The screen of class c shown over the activity, once it is there. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T screen(final FragmentActivity a, final Class<T> c) throws Exception {
		// Screens are looked up by their class name as tag; the view check also waits past the
		// moment the fragment is attached but its view not yet created.
		until(() -> a.getSupportFragmentManager().findFragmentByTag(c.getName()) != null
				&& a.getSupportFragmentManager().findFragmentByTag(c.getName()).getView() != null);
		return (T) a.getSupportFragmentManager().findFragmentByTag(c.getName());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps row i of a list (header rows count), as a finger does. */
	static void tap(AdapterView<?> lv, int i) {
		// A fresh row view from the adapter is passed, so rows that are not laid out on screen can
		// be tapped too; position and id are both i.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** The texts of every view with this id under root, in tree order. */
	static java.util.List<String> texts(View root, int id) {
		java.util.List<String> all = new java.util.ArrayList<String>();
		// An id of -1 matches every TextView, which tabs relies on; buttons and edit texts count
		// too, as they are TextViews.
		if ((id == -1 || root.getId() == id) && root instanceof TextView)
			all.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				all.addAll(texts(((ViewGroup) root).getChildAt(i), id));
		return all;
	}

	/** Opens hot series slot 0..2 of the brand page (哈弗H6, 朗逸, 卡罗拉 by sales) and waits for its overview. */
	static SearchCarlineFragment series(MainActivity a, int slot) throws Exception {
		// The slot picks one of the three hot-series views; a slot outside 0..2 throws
		// ArrayIndexOutOfBoundsException.
		a.findViewById(new int[] { R.id.consult_new_item_tv1, R.id.consult_new_item_tv2, R.id.consult_new_item_tv3 }[slot]).performClick();
		SearchCarlineFragment s = screen(a, SearchCarlineFragment.class);
		// Five rows of the overview list count as loaded.
		rows((ListView) s.getView().findViewById(R.id.search_search_carline_sum_lv), 5);
		return s;
	}

	/** The tab titles of an HViewPagerTitle, as "[a, b]". */
	static String tabs(View titles) {
		return texts(titles, -1).toString();
	}

	/** Taps title i of an HViewPagerTitle (a pager's tabs). */
	static void title(View titles, int i) {
		((ViewGroup) ((ViewGroup) titles).getChildAt(0)).getChildAt(i).performClick();
	}

	/** Taps the list's "load more" footer. */
	static void more(ListView lv) {
		// The footer is the adapter's last position; its view is built by the adapter and its
		// content view clicked, not the row itself.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Waits until the list shows at least n rows (headers and footers included). */
	static void rows(final AdapterView<?> lv, final int n) throws Exception {
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= n);
	}
}
