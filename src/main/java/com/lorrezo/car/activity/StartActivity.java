/*
 * Shows a splash layout, and after 2 seconds sends the user to GuideActivity on the first launch
 * or to MainActivity afterwards, then finishes. On the first launch, unless an earlier activation
 * request succeeded, it posts an activation request with channel, IMEI and OS. The request's
 * callback records the result in the activityBool preference. onDestroy drops the pending delayed
 * runnable, so leaving the splash early skips the navigation.
 */
package com.lorrezo.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.request.ActivateRequestEntity;
import com.lorrezo.car.fragment.base.BaseActivity;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.Utils;

public class StartActivity extends BaseActivity {

	private boolean firstCome ;
	private boolean activityBool;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		handler = new Handler();

		handler.postDelayed(new splashhandler(), 2000);

	}

	@Override
	protected void onDestroy() {
		// 离开启动页后不再跳转
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	class splashhandler implements Runnable {

		@Override
		public void run() {

			firstCome = PrefUtil.getBooleanPref(StartActivity.this, "firstCome", false);// 判断是否是第一次进来APP
			activityBool = PrefUtil.getBooleanPref(StartActivity.this, "activityBool", false);// 判断是否调用过activityBool

			// firstCome is saved as true right after the guide starts, whatever the activation
			// result, so getData can run only on that launch.
			if (firstCome) {

				startActivity(new Intent(StartActivity.this, MainActivity.class));

			} else {

				if (!activityBool) {
					getData();
				}

				startActivity(new Intent(StartActivity.this, GuideActivity.class));
				PrefUtil.savePref(StartActivity.this, "firstCome", true);

			}
			// Finishing in both branches keeps the splash out of the back stack.
			finish();

		}

	}

	private void getData() {

		CarRequestParams rp = new CarRequestParams();
		// Channel meta-data, IMEI and OS are sent as JSON in the "data" parameter.
		rp.put("data", JsonUtils.toJson(new ActivateRequestEntity(Utils.getAppMetaData(this, "UMENG_CHANNEL"), Utils.getIMEI(this), Utils.getOs())));

		Client.post("http://api.carapp.example/v1/news/activation", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {

				PrefUtil.savePref(StartActivity.this, "activityBool", true);
			}

			@Override
			public void onError(String errorResult) {
				PrefUtil.savePref(StartActivity.this, "activityBool", false);
			}

		}, BaseResultEntity.class);
	}

}
