/*
 * Exercises the app's own networking path. post wraps an entity as JSON in a "data" parameter,
 * sends it with Client.post and blocks until the callback fills a two-slot reply. Slot 0 holds the
 * parsed result or the error text, and slot 1 holds "ok" or "error". The first test runs a
 * check-code request, registration, a wrong and then a right login, and two token-checked profile
 * reads, each step using the output of the one before. The second test posts a city lookup to an
 * absolute http address.
 */
package com.lorrezo.car;

import static org.junit.Assert.*;

import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.LocationEntity;
import com.lorrezo.car.entity.LoginResultEntity;
import com.lorrezo.car.entity.PersonInfoReturnEntity;
import com.lorrezo.car.entity.request.CheckCodeRequestEntity;
import com.lorrezo.car.entity.request.LocationRequestEntity;
import com.lorrezo.car.entity.request.LoginRequestEntity;
import com.lorrezo.car.entity.request.PersonInfoRequestInfo;
import com.lorrezo.car.entity.request.RegisterRequestEntity;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The app's own Client and CarRequestParams against the backend replacement, over https and http. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
	@BeforeClass
	public static void backend() {
		Wait.backend();
	}

	private static Object[] post(String url, Object data, Class<?> clazz) throws Exception {
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(data));
		// A final array lets the anonymous callback hand back results. Slot 1 is written last in
		// both paths, so the wait ends only after slot 0 is filled.
		final Object[] reply = new Object[2];
		Client.post(url, rp, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				reply[0] = result;
				reply[1] = "ok";
			}

			@Override
			public void onError(String errorResult) {
				reply[0] = errorResult;
				reply[1] = "error";
			}
		}, clazz);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reply[1] != null;
			}
		});
		return reply;
	}

	@Test
	public void registeredUserLogsInAndReadsTheirCentreWithTheToken() throws Exception {
		String mobile = "13911112222";
		assertEquals("ok", post(Const.CHECK_CODE, new CheckCodeRequestEntity(1, Long.parseLong(mobile)), BaseResultEntity.class)[1]);
		// The check-code reply is not inspected; the code comes from a system property keyed by
		// the mobile number.
		String code = System.getProperty("stub.code." + mobile);
		assertEquals("ok", post(Const.REGISTER, new RegisterRequestEntity("新车主", mobile, "abc123", code, "imei", 1296), BaseResultEntity.class)[1]);

		// A password that differs in one character must fail before the correct one is tried.
		Object[] wrong = post(Const.LOGIN, new LoginRequestEntity("新车主", "abc124", "imei", 1296), LoginResultEntity.class);
		assertEquals("error", wrong[1]);
		LoginResultEntity user = (LoginResultEntity) post(Const.LOGIN, new LoginRequestEntity("新车主", "abc123", "imei", 1296), LoginResultEntity.class)[0];

		// The uid and token from the login reply authorise the profile read. The same uid with a
		// made-up token must fail.
		PersonInfoReturnEntity centre = (PersonInfoReturnEntity) post(Const.PERSON_CENTER, new PersonInfoRequestInfo(user.getUid(), user.getToken()), PersonInfoReturnEntity.class)[0];
		assertEquals("新车主", centre.getUname());
		Object[] stranger = post(Const.PERSON_CENTER, new PersonInfoRequestInfo(user.getUid(), "forged"), PersonInfoReturnEntity.class);
		assertEquals("error", stranger[1]);
		// A rejected profile read reaches onError with null text, so slot 0 stays null.
		assertNull("not logged in reaches the caller as null", stranger[0]);
	}

	@Test
	public void cityIsLookedUpByNameOverHttp() throws Exception {
		LocationEntity city = (LocationEntity) post("http://api.carapp.example/v1/areas/location", new LocationRequestEntity("上海"), LocationEntity.class)[0];
		assertEquals("上海", city.getTitle());
		assertTrue(city.getCity_id() > 0);
	}
}
