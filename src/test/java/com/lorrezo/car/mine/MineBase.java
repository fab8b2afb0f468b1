/*
 * Shared base for the Mine tab tests, run on Robolectric against the backend. mineTab or login
 * must run first, as they set the activity a that screen, view, tap, type and text all read;
 * screens over it are found by their class name as tag. newUser and post talk to the backend
 * directly through the app's Client to set up users, while login and fillLogin go through the real
 * login screen. Waits poll a condition through Wait.until, and the @After wait keeps one test's
 * late replies out of the next.
 */
package com.lorrezo.car.mine;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.request.CheckCodeRequestEntity;
import com.lorrezo.car.entity.request.RegisterRequestEntity;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.PrefUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The Mine tab as a user reaches it: MainActivity, its fifth tab, screens over it, a user of one's own. */
@RunWith(RobolectricTestRunner.class)
public abstract class MineBase {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}
	/**
	 * Added to the clock in fresh so numbers made in the same microsecond differ.
	 */
	private static int serial;
	/**
	 * Replaced by each mineTab call; the helpers below all work on the latest activity.
	 */
	protected MainActivity a;

	@BeforeClass
	public static void backend() {
		// Called once per test class, before any test in it.
		Wait.backend();
	}

	/** Launches the app's main screen and taps the Mine tab. */
	protected View mineTab() throws Exception {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.btn_main_mine).performClick();
		Wait.requestsDone(); // what the screen asks for at start (the city, a newer version) has come
		// The Mine fragment is found by its tag main_mine; the tests read its header and entries
		// from this view.
		return a.getSupportFragmentManager().findFragmentByTag("main_mine").getView();
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** The screen of class c shown over the activity, or null. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T screen(Class<T> c) {
		// Transactions a click commits apply later, so they are run first; otherwise a screen just
		// added would be missing and one just removed still found.
		a.getSupportFragmentManager().executePendingTransactions();
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(c.getName());
		// Null rather than an exception, so callers can poll until a screen appears or is gone; a
		// fragment found but no longer added also counts as gone.
		return f != null && f.isAdded() ? (T) f : null;
	}

	protected View view(Class<? extends Fragment> c, int id) {
		// Throws NullPointerException when screen c is not shown.
		return screen(c).getView().findViewById(id);
	}

	protected void tap(Class<? extends Fragment> c, int id) {
		view(c, id).performClick();
		// Runs the work the click posted to the main thread.
		idle();
	}

	protected void type(Class<? extends Fragment> c, int id, String text) {
		((TextView) view(c, id)).setText(text);
	}

	protected String text(Class<? extends Fragment> c, int id) {
		return ((TextView) view(c, id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps id on screen c and expects the toast msg (at once or from the backend's reply). */
	protected void expectToast(Class<? extends Fragment> c, int id, String msg) throws Exception {
		// Clearing the last toast first keeps an older toast from satisfying the wait.
		ShadowToast.reset();
		tap(c, id);
		assertEquals(msg, awaitToast());
	}

	protected static void until(Callable<Boolean> cond) throws Exception {
		Wait.until(cond);
	}

	/** Waits for a toast (from a backend reply) and returns it. */
	protected static String awaitToast() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return toast();
	}

	/** A fresh mobile number and a fresh user name no other test uses. */
	protected static String[] fresh() {
		// Kept to eight digits: n = 123 gives the name 车主123 and the mobile 13700000123, eleven
		// digits.
		long n = (System.nanoTime() / 1000 + ++serial) % 100000000L;
		return new String[] { "车主" + n, String.format("137%08d", n) };
	}

	/** Posts straight to the backend with the app's Client (setting up users); returns the reply or the error. */
	protected static Object post(String url, Object data, Class<?> clazz) throws Exception {
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(data));
		// Slot 0 holds the reply or the error text, slot 1 marks that a reply came, so the wait
		// ends even when the reply itself is null.
		final Object[] reply = new Object[2];
		Client.post(url, rp, new NetCallBack() {
			public void onSuccess(BaseResultEntity result) {
				reply[0] = result;
				reply[1] = "ok";
			}

			public void onError(String errorResult) {
				reply[0] = errorResult;
				reply[1] = "error";
			}
		}, clazz);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return reply[1] != null;
			}
		});
		// Callers tell success from failure by whether the result is an entity or a String.
		return reply[0];
	}

	/** Registers a user of the test's own with the backend; returns its name and mobile (password abc123). */
	protected static String[] newUser() throws Exception {
		String[] u = fresh();
		post(Const.CHECK_CODE, new CheckCodeRequestEntity(1, Long.parseLong(u[1])), BaseResultEntity.class);
		// The verification code is read from the system property named after the mobile number.
		String code = System.getProperty("stub.code." + u[1]);
		// A String reply means the backend refused the registration, which fails the assertion.
		assertTrue(post(Const.REGISTER, new RegisterRequestEntity(u[0], u[1], "abc123", code, "imei", 1296), BaseResultEntity.class) instanceof BaseResultEntity);
		return u;
	}

	/** On the Mine tab: taps the header, logs in as name/abc123 and waits for the header to show the name. */
	protected View login(String name) throws Exception {
		final View mine = mineTab();
		mine.findViewById(R.id.login_ll).performClick();
		idle();
		fillLogin(name, "abc123");
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold: the login screen gone and the header no longer showing the
				// logged-out title.
				return screen(MineLoginLogFragment.class) == null && !"登录".equals(text(mine, R.id.login_tv));
			}
		});
		assertTrue(PrefUtil.getBooleanPref(a, "ISLOGIN", false));
		Wait.requestsDone(); // and what the login sends after it
		return mine;
	}

	protected void fillLogin(String name, String pwd) {
		// Both fields are filled before the tap, since the tap runs the login at once.
		type(MineLoginLogFragment.class, R.id.Edt_Name, name);
		type(MineLoginLogFragment.class, R.id.Edt_Psw, pwd);
		tap(MineLoginLogFragment.class, R.id.Txt_Login);
	}
}
