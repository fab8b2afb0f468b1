/*
 * Tests registration and the forgotten-password reset, both reached from the Mine tab's login
 * screen. Each form is filled field by field while the expected toasts show the order of its
 * checks. The code the backend sends is read from the system property stub.code. followed by the
 * mobile number. fresh() gives a user not yet registered, newUser() one already registered; u[0]
 * is the name and u[1] the mobile.
 */
package com.lorrezo.car.mine;

import static org.junit.Assert.*;

import android.view.View;

import com.lorrezo.car.R;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.main.MainMineFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginChangePwdFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginFindPwdFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginRegFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginRegXieyiFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Registering, and setting a new password with a code, both reached from the Mine tab's login. */
public class MineRegisterTest extends MineBase {
	/**
	 * The register screen class, used as the key for view, text, tap and type.
	 */
	private static final Class<MineLoginRegFragment> REG = MineLoginRegFragment.class;

	@Test
	public void registerWithTheCodeThenLogInFromTheLoginScreenItOpens() throws Exception {
		final String[] u = fresh();
		final View mine = mineTab();
		mine.findViewById(R.id.login_ll).performClick();
		idle();
		tap(MineLoginLogFragment.class, R.id.mine_login_tv);
		// Opening register closes the login screen that led to it.
		assertNull(screen(MineLoginLogFragment.class));
		assertEquals("注册", text(REG, R.id.title_tv));
		tap(REG, R.id.xieyi_ll);
		assertNotNull(screen(MineLoginRegXieyiFragment.class));
		screen(MineLoginRegXieyiFragment.class).dismiss();

		type(REG, R.id.Edt_PhoneNo, u[1]);
		expectToast(REG, R.id.But_getCode, "验证码已发送");
		// Once a code is sent the button counts down from 60 and stays disabled.
		assertEquals("60秒", text(REG, R.id.But_getCode));
		assertFalse(view(REG, R.id.But_getCode).isEnabled());
		// the countdown runs down to "重新发送", the button usable again
		ReflectionHelpers.setField(screen(REG), "lastTime", 1);
		until(() -> "重新发送".equals(text(REG, R.id.But_getCode)));
		assertTrue(view(REG, R.id.But_getCode).isEnabled());

		submit(u);
		// After registering from the Mine tab, the reopened login screen has which set to 5.
		assertEquals(5, (int) ReflectionHelpers.getField(screen(MineLoginLogFragment.class), "which"));
		fillLogin(u[0], "abc123");
		until(() -> u[0].equals(text(mine, R.id.login_tv)));
		assertNull(screen(MineLoginLogFragment.class));
	}

	/** Fills the form with the code sent to u's mobile and submits it; the screen closes. */
	private void submit(String[] u) throws Exception {
		type(REG, R.id.Ext_name, u[0]);
		type(REG, R.id.Edt_Psw, "abc123");
		type(REG, R.id.Edt_Psw_Again, "abc123");
		// The valid code comes from the property keyed by the mobile entered above.
		type(REG, R.id.Edt_authcode, System.getProperty("stub.code." + u[1]));
		tap(REG, R.id.Txv_Submit);
		// A successful submit closes the register screen, which is all this helper waits for.
		until(() -> screen(REG) == null);
	}

	@Test
	public void registerChecksInOrderAndTheBackendRefusesATakenNumber() throws Exception {
		mineTab().findViewById(R.id.login_ll).performClick();
		idle();
		tap(MineLoginLogFragment.class, R.id.mine_login_tv);
		expectToast(REG, R.id.But_getCode, "手机号不能为空");
		type(REG, R.id.Edt_PhoneNo, "1380013800");
		expectToast(REG, R.id.But_getCode, "手机号格式不正确");
		type(REG, R.id.Edt_PhoneNo, "13800138001");
		// The backend refuses this number as already registered; the button stays visible and
		// enabled for another try.
		expectToast(REG, R.id.But_getCode, "该手机号已注册");
		assertEquals(View.VISIBLE, view(REG, R.id.But_getCode).getVisibility());
		assertTrue(view(REG, R.id.But_getCode).isEnabled());

		// The phone is emptied so submit's checks can be walked from the user name onward.
		type(REG, R.id.Edt_PhoneNo, "");
		// An underscore fails the name format; a name in Chinese characters passes and moves on to
		// the password.
		String[][] steps = { { "", "用户名不能为空" }, { "a_b", "用户名格式不正确,由字母数字或者汉字组成" }, { "新人", "密码不能为空" } };
		for (String[] s : steps) {
			type(REG, R.id.Ext_name, s[0]);
			expectToast(REG, R.id.Txv_Submit, s[1]);
		}
		type(REG, R.id.Edt_Psw, "abc 12");
		expectToast(REG, R.id.Txv_Submit, "密码格式不正确,数字或字母组成");
		type(REG, R.id.Edt_Psw, "abc123");
		expectToast(REG, R.id.Txv_Submit, "两次密码输入不同");
		type(REG, R.id.Edt_Psw_Again, "abc123");
		expectToast(REG, R.id.Txv_Submit, "手机号不能为空");
		// Eleven digits would not pass either way; this number is refused by its format.
		type(REG, R.id.Edt_PhoneNo, "2380013800");
		expectToast(REG, R.id.Txv_Submit, "手机号格式不对");
		type(REG, R.id.Edt_PhoneNo, fresh()[1]);
		expectToast(REG, R.id.Txv_Submit, "验证码不能为空");
		type(REG, R.id.Edt_authcode, "12a");
		expectToast(REG, R.id.Txv_Submit, "验证码格式不正确");
		type(REG, R.id.Edt_authcode, "1234");
		// "1234" has the right format but is the wrong code, so the backend refuses it and the
		// screen stays open.
		expectToast(REG, R.id.Txv_Submit, "验证码错误");
		assertNotNull(screen(REG));
	}

	@Test
	public void registerFromALoginOpenedBeforeTheMineTabWasShown() throws Exception {
		// The static login screen is cleared so the rebuilt activity starts without one.
		MainMineFragment.mineLoginLogFragment = null; // a fresh start of the app
		String[] u = fresh();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The praise tab's push button, used while logged out, opens the login screen before the
		// Mine tab was ever shown.
		a.findViewById(R.id.btn_main_praise).performClick();
		idle();
		a.findViewById(R.id.main_praise_push_tv).performClick();
		idle();
		tap(MineLoginLogFragment.class, R.id.mine_login_tv);
		type(REG, R.id.Edt_PhoneNo, u[1]);
		expectToast(REG, R.id.But_getCode, "验证码已发送");
		submit(u);
		// After registering on this path, the login screen that opened register is still there.
		assertNotNull(screen(MineLoginLogFragment.class));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeAndTheLoginScreenComesFilledIn() throws Exception {
		final String[] u = newUser();
		final View mine = mineTab();
		mine.findViewById(R.id.login_ll).performClick();
		idle();
		tap(MineLoginLogFragment.class, R.id.mine_findpwd_tv);
		Class<MineLoginFindPwdFragment> f = MineLoginFindPwdFragment.class;
		assertEquals("验证手机号", text(f, R.id.title_tv));
		expectToast(f, R.id.Txv_Author, "手机号不能为空");
		type(f, R.id.Edt_PhoneNo, "138");
		expectToast(f, R.id.Txv_Author, "手机号格式不正确");
		// The verify button also checks the phone format first.
		expectToast(f, R.id.mine_login_findpwd_tv, "手机号格式不正确");
		type(f, R.id.Edt_PhoneNo, u[1]);
		expectToast(f, R.id.Txv_Author, "验证码已发送");
		assertEquals("60秒", text(f, R.id.Txv_Author));
		expectToast(f, R.id.mine_login_findpwd_tv, "验证码不能为空");
		type(f, R.id.Edt_Author, "1x");
		expectToast(f, R.id.mine_login_findpwd_tv, "验证码格式不正确");
		type(f, R.id.Edt_Author, System.getProperty("stub.code." + u[1]));
		tap(f, R.id.mine_login_findpwd_tv);
		until(() -> screen(MineLoginChangePwdFragment.class) != null);
		assertNull(screen(f));

		Class<MineLoginChangePwdFragment> c = MineLoginChangePwdFragment.class;
		// The verified mobile is carried over into the change screen.
		assertEquals(u[1], text(c, R.id.Edt_PhoneNo));
		expectToast(c, R.id.Txv_Submit, "密码不能为空");
		type(c, R.id.Edt_Psw, "new1");
		expectToast(c, R.id.Txv_Submit, "密码格式不正确(最少6位数字或字母)");
		type(c, R.id.Edt_Psw, "new123");
		expectToast(c, R.id.Txv_Submit, "两次密码输入不同");
		type(c, R.id.Edt_PswAgain, "new123");
		// The phone is emptied only after both passwords match, so the phone checks are reached.
		type(c, R.id.Edt_PhoneNo, "");
		expectToast(c, R.id.Txv_Submit, "手机号不能为空");
		type(c, R.id.Edt_PhoneNo, "1380");
		expectToast(c, R.id.Txv_Submit, "手机号格式不对");
		type(c, R.id.Edt_PhoneNo, u[1]);
		tap(c, R.id.Txv_Submit);
		until(() -> screen(c) == null && screen(MineLoginLogFragment.class) != null);
		// The login screen comes back filled with the mobile and the new password, and logging in
		// with them succeeds.
		assertEquals(u[1], text(MineLoginLogFragment.class, R.id.Edt_Name));
		assertEquals("new123", text(MineLoginLogFragment.class, R.id.Edt_Psw));
		tap(MineLoginLogFragment.class, R.id.Txt_Login);
		until(() -> screen(MineLoginLogFragment.class) == null);
	}
}
