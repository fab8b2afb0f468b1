/*
 * Tests of the Mine tab's profile header and of the login screen reached from it or from other
 * screens. A user is registered through the backend first, then logs in through the real form. The
 * tests check the header's name, badges and avatar, the order of the form's checks, the upload of
 * favourites kept on the device, and the screen opened once login succeeds. Two tests log the same
 * account in again on another device to end this device's session.
 */
package com.lorrezo.car.mine;

import static org.junit.Assert.*;

import android.view.View;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.CollectionListEntity;
import com.lorrezo.car.entity.CollectionsEntity;
import com.lorrezo.car.entity.request.CollectionRequestEntity;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import com.lorrezo.car.entity.LoginResultEntity;
import com.lorrezo.car.entity.request.LoginRequestEntity;
import com.lorrezo.car.entity.request.MainMsgRequestEntity;
import com.lorrezo.car.entity.PersonCenterReturnEntity;
import com.lorrezo.car.fragment.main.mine.MineSettingFragment;
import com.lorrezo.car.fragment.main.mine.MainCollectFragment;
import com.lorrezo.car.fragment.main.mine.MineCollectionsFragment;
import com.lorrezo.car.fragment.main.mine.MineNewsPushFragment;
import com.lorrezo.car.fragment.main.mine.MinePraisePushFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The profile header, logging in from it. */
public class MineLoginTest extends MineBase {

	@Test
	public void loggedOutHeaderSaysLoginThenLoginShowsTheProfileAndItsBadges() throws Exception {
		String[] u = newUser();
		View mine = mineTab();
		// Logged out, the header shows the login title and hides the message badge.
		assertEquals("登录", text(mine, R.id.login_tv));
		assertEquals(View.GONE, mine.findViewById(R.id.Txv_myMess).getVisibility());

		mine.findViewById(R.id.login_ll).performClick();
		idle();
		assertEquals("登录", text(MineLoginLogFragment.class, R.id.title_tv));
		fillLogin(u[0], "abc123");
		final View m = mine;
		// The header changes only after the login reply lands, so it is waited for.
		until(() -> !"登录".equals(text(m, R.id.login_tv)));
		assertNull(screen(MineLoginLogFragment.class));
		assertEquals(u[0], text(mine, R.id.login_tv));
		// a new user has the six letters unread and the six pushed articles unseen
		assertEquals("6", text(mine, R.id.Txv_myMess));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.Txv_pushNews).getVisibility());
		assertEquals("6", text(mine, R.id.Txv_pushNews));
		// The login saves the account's mobile number to prefs.
		assertEquals(u[1], SharedPreferencesUtils.getString("mobile"));
		// the avatar comes from the backend in place of the logo
		final android.widget.ImageView icon = (android.widget.ImageView) mine.findViewById(R.id.icon_imageview);
		// The icon starts as the logo drawable; the wait ends once any other drawable replaces it.
		until(() -> icon.getDrawable() != null && org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.main_login_logo);
		// logged in, the header opens nothing
		mine.findViewById(R.id.login_ll).performClick();
		idle();
		assertNull(screen(MineLoginLogFragment.class));
		// five letters read on another device: back from the settings, the header shows the backend's count, not the cached one
		post(Const.STATION_CENTER, new MainMsgRequestEntity(1, Integer.parseInt(SharedPreferencesUtils.getString("uid")), SharedPreferencesUtils.getString("token")), PersonCenterReturnEntity.class);
		mine.findViewById(R.id.mine_setting_ll).performClick();
		idle();
		tap(MineSettingFragment.class, R.id.back);
		// Six unread minus the five read elsewhere leaves 1, which the cached count would not
		// show.
		until(() -> "1".equals(text(m, R.id.Txv_myMess)));
	}

	@Test
	public void loginChecksItsFieldsInOrderAndShowsTheBackendsRefusal() throws Exception {
		View mine = mineTab();
		mine.findViewById(R.id.login_ll).performClick();
		idle();
		Class<MineLoginLogFragment> c = MineLoginLogFragment.class;
		// Each expectToast has one more field filled correctly than the last, so the toasts prove
		// the order of checks: empty name, name format, empty password, password length, then the
		// backend.
		expectToast(c, R.id.Txt_Login, "用户名不能为空");
		type(c, R.id.Edt_Name, "a_b");
		expectToast(c, R.id.Txt_Login, "用户名格式不正确");
		type(c, R.id.Edt_Name, "老司机");
		expectToast(c, R.id.Txt_Login, "密码不能为空");
		type(c, R.id.Edt_Psw, "12345");
		// Five characters is one short of the six required.
		expectToast(c, R.id.Txt_Login, "密码格式不正确(最少6位数字或字母)");
		type(c, R.id.Edt_Psw, "654321");
		// The format passes, so the request goes out and the backend's refusal comes back as a
		// toast.
		expectToast(c, R.id.Txt_Login, "用户名或密码错误");
		assertNotNull(screen(c));
		// A refused login leaves the form open and the header logged out.
		assertEquals("登录", text(mine, R.id.login_tv));
	}

	@Test
	public void favouritesKeptOnTheDeviceGoToTheBackendAtLogin() throws Exception {
		String[] u = newUser();
		// Favourites saved under these keys before login are what the login uploads: series 1 and
		// 2, model 101 and news 3.
		SharedPreferencesUtils.saveObject("collection-carline_id", new ArrayList<Integer>(Arrays.asList(1, 2)));
		SharedPreferencesUtils.saveObject("collection-carline_obj", new ArrayList<CollectionsEntity>());
		SharedPreferencesUtils.saveObject("collection-model", new ArrayList<Integer>(Arrays.asList(101)));
		SharedPreferencesUtils.saveObject("collection-news", new ArrayList<Integer>(Arrays.asList(3)));
		login(u[0]);
		int uid = Integer.parseInt(SharedPreferencesUtils.getString("uid"));
		String token = SharedPreferencesUtils.getString("token");
		// Series 1 and 2 arrive as two rows.
		assertEquals(2, favourites(uid, token, 1).size());
		assertEquals(101, favourites(uid, token, 2).get(0).getSid());
		assertEquals(3, favourites(uid, token, 3).get(0).getSid());
		// After the upload the local series and news lists are emptied.
		assertTrue(((List<?>) SharedPreferencesUtils.getObject("collection-carline_id", Integer.class)).isEmpty());
		assertTrue(((List<?>) SharedPreferencesUtils.getObject("collection-news", Integer.class)).isEmpty());
	}

	@Test
	public void loginOpensTheScreenItWasAskedForOnTheWay() throws Exception {
		String[] u = newUser();
		// Each pair is an entry of the Mine tab and the screen it must open once the login
		// finishes.
		Object[][] ways = { { R.id.mine_collection_ll, MainCollectFragment.class }, { R.id.mine_push_ll, MineNewsPushFragment.class } };
		for (Object[] w : ways) {
			// A new activity on each pass, so the previous pass's screens are gone.
			View mine = mineTab();
			mine.findViewById((Integer) w[0]).performClick();
			idle();
			fillLogin(u[0], "abc123");
			until(() -> screen(MineLoginLogFragment.class) == null && screen((Class<? extends android.support.v4.app.Fragment>) w[1]) != null
					&& u[0].equals(text(mine, R.id.login_tv)));
			SharedPreferencesUtils.saveString("uid", ""); // logged out again for the next way
			com.lorrezo.car.tool.PrefUtil.savePref(a, "ISLOGIN", false);
			SharedPreferencesUtils.clearXML("personal_info");
		}
		// from the reviews tab: log in, then write a review
		a = org.robolectric.Robolectric.buildActivity(com.lorrezo.car.activity.MainActivity.class).setup().get();
		a.findViewById(R.id.btn_main_praise).performClick();
		idle();
		// Writing a review while logged out goes through the login screen first.
		a.findViewById(R.id.main_praise_push_tv).performClick();
		idle();
		fillLogin(u[0], "abc123");
		until(() -> screen(MinePraisePushFragment.class) != null);
		assertNull(screen(MineLoginLogFragment.class));
	}

	@Test
	public void anExpiredLoginOnFavouritesShowsTheErrorViewAndLeadsThroughLoginBack() throws Exception {
		String[] u = newUser();
		View mine = login(u[0]);
		post(Const.LOGIN, new LoginRequestEntity(u[0], "abc123", "other", 1296), LoginResultEntity.class); // logged in elsewhere
		ShadowToast.reset();
		mine.findViewById(R.id.mine_collection_ll).performClick();
		until(() -> screen(MineLoginLogFragment.class) != null);
		assertEquals("登录过期,请重新登录", toast());
		// The favourites path sets which to 7, where the messages path sets 6.
		assertEquals(7, (int) ReflectionHelpers.getField(screen(MineLoginLogFragment.class), "which"));
		MineCollectionsFragment series = (MineCollectionsFragment) ((List<?>) ReflectionHelpers.getField(screen(MainCollectFragment.class), "collectList")).get(0);
		// The favourites screen opens anyway, its series tab ending in the error view.
		until(() -> series.getView().findViewById(R.id.error_tv) != null && series.getView().findViewById(R.id.error_tv).isShown());
		// After 700 ms of clock the favourites screen is gone, leaving the login screen.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		assertNull(screen(MainCollectFragment.class));
		fillLogin(u[0], "abc123");
		// After login the favourites screen is opened again.
		until(() -> screen(MainCollectFragment.class) != null);
	}

	private static List<CollectionsEntity> favourites(int uid, String token, int type) throws Exception {
		// Up to 50 requests, returning the first non-empty list, since the favourites uploaded at
		// login may not be stored yet.
		for (int i = 0; i < 50; i++) { // the uploads are on their way
			List<CollectionsEntity> l = ((CollectionListEntity) post(Const.COLLECTION_LIST, new CollectionRequestEntity(uid, type, 1, token), CollectionListEntity.class)).getList();
			if (!l.isEmpty())
				return l;
		}
		// After 50 empty replies an empty list is returned, so the caller's assertion fails rather
		// than the loop running on.
		return new ArrayList<CollectionsEntity>();
	}
}
