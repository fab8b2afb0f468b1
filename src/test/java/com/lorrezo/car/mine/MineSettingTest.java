/*
 * Tests the settings screen opened from the Mine tab: cache size and clearing, the push switch,
 * about and binding screens, the update check with its download, logging out, and the personal
 * page. Dialogs are read through Robolectric's latest-dialog shadow or the screen's private
 * fields. On the personal page the avatar is picked through the gallery and uploaded, then a
 * mobile and an e-mail are bound with codes read from stub.code. system properties.
 */
package com.lorrezo.car.mine;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.PersonInfoReturnEntity;
import com.lorrezo.car.entity.request.PersonInfoRequestInfo;
import com.lorrezo.car.fragment.main.mine.MineBindEmailFragment;
import com.lorrezo.car.fragment.main.mine.MineBindMobileFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.mine.MineSettingAccountBindFragment;
import com.lorrezo.car.fragment.main.mine.MineSettingFragment;
import com.lorrezo.car.fragment.main.mine.MineSettingPersonalFragment;
import com.lorrezo.car.fragment.main.mine.MineSettingUsFragment;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.gallery.GalleryPopFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen from the Mine tab, with personal info and binding. */
public class MineSettingTest extends MineBase {
	/**
	 * The settings screen class, used as the key for the base class's lookups.
	 */
	private static final Class<MineSettingFragment> SET = MineSettingFragment.class;

	/**
	 * Opens settings from the Mine tab view and checks its title; it is used again to reopen the
	 * screen after leaving.
	 */
	private void settings(View mine) {
		mine.findViewById(R.id.mine_setting_ll).performClick();
		idle();
		assertEquals("个人设置", text(SET, R.id.title_tv));
	}

	/**
	 * The settings dialogs use their own layouts, so their buttons are found by id on the latest
	 * dialog.
	 */
	private static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void cacheSizeIsShownAndCleared_pushSwitchIsKept_aboutAndBindingOpen() throws Exception {
		View mine = mineTab();
		// 2048 bytes in the image cache make the shown size nonzero; it is compared with
		// getCacheSize on the same folder, so other cached images do not matter.
		File cache = Tool.getUsefulExternalDir("images_cache");
		try (FileOutputStream out = new FileOutputStream(new File(cache, "pic"))) {
			out.write(new byte[2048]);
		}
		settings(mine);
		// Logged out, the exit item is hidden.
		assertEquals(View.GONE, view(SET, R.id.exit_tv).getVisibility());
		assertEquals(MineSettingFragment.getCacheSize(cache), text(SET, R.id.tv_show_cache));
		assertTrue(text(SET, R.id.tv_show_cache).endsWith("KB")); // the 2 KB put there, and what images the tab cached
		tap(SET, R.id.mine_settting_clear_ll);
		ShadowToast.reset();
		// Confirming the clear empties the cache, which then shows as "0.0Byte".
		dialogView(R.id.exit_ok_tv).performClick();
		assertEquals("缓存清除成功", toast());
		assertEquals("0.0Byte", text(SET, R.id.tv_show_cache));

		CompoundButton push = (CompoundButton) view(SET, R.id.push_switch_button);
		// The switch starts unchecked; after one click the pref "push" reads false even though its
		// default is true.
		assertFalse(push.isChecked());
		push.performClick();
		assertFalse(PrefUtil.getBooleanPref(a, "push", true));
		tap(SET, R.id.mine_setting_us_ll);
		assertNotNull(screen(MineSettingUsFragment.class));
		screen(MineSettingUsFragment.class).dismiss();
		tap(SET, R.id.mine_settting_bind_ll);
		assertNotNull(screen(MineSettingAccountBindFragment.class));
		screen(MineSettingAccountBindFragment.class).dismiss();
		tap(SET, R.id.back);
		// Back returns to the Mine tab, still logged out.
		assertEquals("登录", text(mine, R.id.login_tv));
		settings(mine);
		// Reopened, the switch shows the state set by the click.
		assertTrue(((CompoundButton) view(SET, R.id.push_switch_button)).isChecked());
	}

	/** Asks for the update and takes 立即更新: the package is downloaded, then refused as it is not signed like this app. */
	private void downloadToItsEnd() throws Exception {
		// The old dialog object is kept so the wait below ends only when a new notice dialog is
		// stored.
		final AlertDialog offered = ReflectionHelpers.getField(screen(SET), "noticeDialog");
		tap(SET, R.id.mine_setting_update_ll);
		until(() -> ReflectionHelpers.getField(screen(SET), "noticeDialog") != offered);
		((AlertDialog) ReflectionHelpers.getField(screen(SET), "noticeDialog")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The download dialog's progress text ends on the failure message once the package is
		// refused.
		final TextView progress = ((Dialog) ReflectionHelpers.getField(screen(SET), "downloadDialog")).findViewById(R.id.progress_tv);
		until(() -> "下载失败，请检查网络".equals(progress.getText().toString()));
	}

	@Test
	public void updateCheckOffersTheNewVersionOrSaysThisIsTheLatest() throws Exception {
		View mine = mineTab();
		settings(mine);
		tap(SET, R.id.mine_setting_update_ll);
		until(() -> ReflectionHelpers.getField(screen(SET), "noticeDialog") != null);
		AlertDialog offer = ReflectionHelpers.getField(screen(SET), "noticeDialog");
		assertTrue(offer.isShowing());
		assertEquals("版本更新提示", Shadows.shadowOf(offer).getTitle().toString());
		assertTrue(Shadows.shadowOf(offer).getMessage().toString().startsWith("1.新增车型对比"));
		assertEquals("1.1204", PrefUtil.getStringPref(a, "VERSON"));
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(offer.isShowing());

		downloadToItsEnd();
		// 取消 closes it; asked again, the download runs to its end once more
		((AlertDialog) ReflectionHelpers.getField(screen(SET), "downloadDialog")).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		downloadToItsEnd();

		PackageInfo installed = Shadows.shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
		// With the installed versionCode raised to 2, the check answers with the latest-version
		// toast instead of an offer.
		installed.versionCode = 2;
		ShadowToast.reset();
		tap(SET, R.id.mine_setting_update_ll);
		assertEquals("当前为最新版本！", awaitToast());
	}

	@Test
	public void logOutAsksFirstThenTheHeaderResetsAndTheTokenIsGone() throws Exception {
		View mine = login(newUser()[0]);
		int uid = Integer.parseInt(SharedPreferencesUtils.getString("uid"));
		String token = SharedPreferencesUtils.getString("token");
		settings(mine);
		tap(SET, R.id.exit_tv);
		assertEquals("您确定要退出汽车口碑网吗？", ((TextView) dialogView(R.id.clear_tv)).getText().toString());
		dialogView(R.id.exit_cancle_tv).performClick();
		assertNotNull(screen(SET));
		tap(SET, R.id.exit_tv);
		ShadowToast.reset();
		// Cleared first so the toast read afterwards is the logout's.
		dialogView(R.id.exit_ok_tv).performClick();
		idle();
		assertEquals("账号退出成功", toast());
		assertNull(screen(SET));
		assertEquals("登录", text(mine, R.id.login_tv));
		assertEquals(View.GONE, mine.findViewById(R.id.Txv_myMess).getVisibility());
		// ISLOGIN is read with a default of true, so false means it was written.
		assertFalse(PrefUtil.getBooleanPref(a, "ISLOGIN", true));
		// The old uid and token no longer get personal info, and the check is retried until the
		// backend returns null.
		until(() -> post(Const.PERSON_CENTER, new PersonInfoRequestInfo(uid, token), PersonInfoReturnEntity.class) == null);
	}

	@Test
	public void personalInfoAsksToLogInThenChangesTheAvatarAndBindsMobileAndEmail() throws Exception {
		String[] u = newUser();
		View mine = mineTab();
		settings(mine);
		tap(SET, R.id.mine_setting_personal_ll);
		assertEquals(9, (int) ReflectionHelpers.getField(screen(MineLoginLogFragment.class), "which"));
		fillLogin(u[0], "abc123");
		until(() -> screen(MineSettingPersonalFragment.class) != null);
		Class<MineSettingPersonalFragment> p = MineSettingPersonalFragment.class;
		assertEquals("个人资料", text(p, R.id.title_tv));
		assertEquals(u[1], text(p, R.id.bind_phone_tv));
		assertEquals("未绑定", text(p, R.id.bind_email_tv));

		// avatar: from the album
		Media.pictures(a.getCacheDir(), "me.png", "other.png");
		tap(p, R.id.change_photo_ll);
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.photos_textview).performClick();
		idle();
		GalleryPopFragment gallery = null;
		// The picker is found by scanning the activity's fragments, because no field here holds
		// it.
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof GalleryPopFragment)
				gallery = (GalleryPopFragment) f;
		final GridView cells = (GridView) gallery.getView().findViewById(R.id.gridview);
		until(() -> cells.getAdapter() != null);
		cells.getAdapter().getView(1, null, cells).findViewById(R.id.click).performClick();
		ShadowToast.reset();
		cells.getAdapter().getView(2, null, cells).findViewById(R.id.click).performClick(); // one avatar at most
		assertEquals("图片已达最大选择数量", toast());
		// At the limit, even the camera cell is refused with the same toast.
		cells.getAdapter().getView(0, null, cells).findViewById(R.id.click).performClick();
		assertEquals("图片已达最大选择数量", toast());
		ShadowToast.reset();
		gallery.getView().findViewById(R.id.complete).performClick();
		assertEquals("头像上传成功", awaitToast());
		int uid = Integer.parseInt(SharedPreferencesUtils.getString("uid"));
		PersonInfoReturnEntity me = (PersonInfoReturnEntity) post(Const.PERSON_CENTER, new PersonInfoRequestInfo(uid, SharedPreferencesUtils.getString("token")), PersonInfoReturnEntity.class);
		// The uploaded head's path contains head_ followed by the uid.
		assertTrue(me.getHead(), me.getHead().contains("head_" + uid + "_"));

		// mobile: its code and checks
		Class<MineBindMobileFragment> m = MineBindMobileFragment.class;
		tap(p, R.id.bind_mobile_ll);
		assertEquals("绑定手机号", text(m, R.id.title_tv));
		expectToast(m, R.id.Txv_Author, "手机号不能为空");
		type(m, R.id.Edt_PhoneNo, "1234");
		expectToast(m, R.id.Txv_Author, "手机号格式不正确");
		String mobile = fresh()[1];
		type(m, R.id.Edt_PhoneNo, mobile);
		// The code is checked before any code is sent; a well-formed but wrong code is refused by
		// the backend.
		expectToast(m, R.id.mine_login_findpwd_tv, "验证码不能为空");
		type(m, R.id.Edt_Author, "12");
		expectToast(m, R.id.mine_login_findpwd_tv, "验证码格式不正确");
		expectToast(m, R.id.Txv_Author, "验证码已发送");
		type(m, R.id.Edt_Author, "0000");
		expectToast(m, R.id.mine_login_findpwd_tv, "验证码错误");
		type(m, R.id.Edt_Author, System.getProperty("stub.code." + mobile));
		expectToast(m, R.id.mine_login_findpwd_tv, "绑定手机号成功");
		idle();
		assertNull(screen(m));
		assertEquals(mobile, text(p, R.id.bind_phone_tv));
		// The bound mobile is shown on the page and saved to preferences.
		assertEquals(mobile, SharedPreferencesUtils.getString("mobile"));

		// e-mail: its code and check
		Class<MineBindEmailFragment> e = MineBindEmailFragment.class;
		tap(p, R.id.bind_email_ll);
		assertEquals("绑定邮箱", text(e, R.id.title_tv));
		expectToast(e, R.id.Txv_Author, "邮箱不能为空");
		// Both buttons refuse an empty e-mail first.
		expectToast(e, R.id.mine_login_findpwd_tv, "邮箱不能为空");
		// The address is built from a fresh mobile so every run binds an unused e-mail.
		String email = "u" + mobile + "@example.com";
		type(e, R.id.Edt_PhoneNo, email);
		expectToast(e, R.id.Txv_Author, "验证码已发送");
		type(e, R.id.Edt_Author, System.getProperty("stub.code." + email));
		expectToast(e, R.id.mine_login_findpwd_tv, "绑定邮箱号成功");
		idle();
		assertEquals(email, text(p, R.id.bind_email_tv));
		// The bound e-mail is shown and saved to preferences like the mobile.
		assertEquals(email, SharedPreferencesUtils.getString("email"));
	}
}
