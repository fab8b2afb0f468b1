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

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 1 and 2: the profile header, logging in from it. */
public class MineLoginTest extends MineBase {

	@Test
	public void loggedOutHeaderSaysLoginThenLoginShowsTheProfileAndItsBadges() throws Exception {
		String[] u = newUser();
		View mine = mineTab();
		assertEquals("登录", text(mine, R.id.login_tv));
		assertEquals(View.GONE, mine.findViewById(R.id.Txv_myMess).getVisibility());

		mine.findViewById(R.id.login_ll).performClick();
		idle();
		assertEquals("登录", text(MineLoginLogFragment.class, R.id.title_tv));
		fillLogin(u[0], "abc123");
		final View m = mine;
		until(() -> !"登录".equals(text(m, R.id.login_tv)));
		assertNull(screen(MineLoginLogFragment.class));
		assertEquals(u[0], text(mine, R.id.login_tv));
		// a new user has the six letters unread and the six pushed articles unseen
		assertEquals("6", text(mine, R.id.Txv_myMess));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.Txv_pushNews).getVisibility());
		assertEquals("6", text(mine, R.id.Txv_pushNews));
		assertEquals(u[1], SharedPreferencesUtils.getString("mobile"));
		// logged in, the header opens nothing
		mine.findViewById(R.id.login_ll).performClick();
		idle();
		assertNull(screen(MineLoginLogFragment.class));
	}

	@Test
	public void loginChecksItsFieldsInOrderAndShowsTheBackendsRefusal() throws Exception {
		View mine = mineTab();
		mine.findViewById(R.id.login_ll).performClick();
		idle();
		Class<MineLoginLogFragment> c = MineLoginLogFragment.class;
		expectToast(c, R.id.Txt_Login, "用户名不能为空");
		type(c, R.id.Edt_Name, "a_b");
		expectToast(c, R.id.Txt_Login, "用户名格式不正确");
		type(c, R.id.Edt_Name, "老司机");
		expectToast(c, R.id.Txt_Login, "密码不能为空");
		type(c, R.id.Edt_Psw, "12345");
		expectToast(c, R.id.Txt_Login, "密码格式不正确(最少6位数字或字母)");
		type(c, R.id.Edt_Psw, "654321");
		expectToast(c, R.id.Txt_Login, "用户名或密码错误");
		assertNotNull(screen(c));
		assertEquals("登录", text(mine, R.id.login_tv));
	}

	@Test
	public void favouritesKeptOnTheDeviceGoToTheBackendAtLogin() throws Exception {
		String[] u = newUser();
		SharedPreferencesUtils.saveObject("collection-carline_id", new ArrayList<Integer>(Arrays.asList(1, 2)));
		SharedPreferencesUtils.saveObject("collection-carline_obj", new ArrayList<CollectionsEntity>());
		SharedPreferencesUtils.saveObject("collection-model", new ArrayList<Integer>(Arrays.asList(101)));
		SharedPreferencesUtils.saveObject("collection-news", new ArrayList<Integer>(Arrays.asList(3)));
		login(u[0]);
		int uid = Integer.parseInt(SharedPreferencesUtils.getString("uid"));
		String token = SharedPreferencesUtils.getString("token");
		assertEquals(2, favourites(uid, token, 1).size());
		assertEquals(101, favourites(uid, token, 2).get(0).getSid());
		assertEquals(3, favourites(uid, token, 3).get(0).getSid());
		assertTrue(((List<?>) SharedPreferencesUtils.getObject("collection-carline_id", Integer.class)).isEmpty());
		assertTrue(((List<?>) SharedPreferencesUtils.getObject("collection-news", Integer.class)).isEmpty());
	}

	private static List<CollectionsEntity> favourites(int uid, String token, int type) throws Exception {
		for (int i = 0; i < 50; i++) { // the uploads are on their way
			List<CollectionsEntity> l = ((CollectionListEntity) post(Const.COLLECTION_LIST, new CollectionRequestEntity(uid, type, 1, token), CollectionListEntity.class)).getList();
			if (!l.isEmpty())
				return l;
		}
		return new ArrayList<CollectionsEntity>();
	}
}
