/*
 * Starts app-wide services when the process starts: it publishes the instance through a static
 * field and sets up Umeng push, tool and image helpers, location and the Baidu map SDK. It then
 * installs a push click handler that passes the message extras to MainActivity.
 */
package com.lorrezo.car;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.LocationService;
import com.lorrezo.car.tool.Loger;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UMengUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MyApplication extends Application {
	public static MyApplication application;
    public LocationService locationService;

	private PushAgent mPushAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		// The static reference is set first, so the initialisation calls below and any later code
		// can reach the application.
		application = this;
		UMengUtils.initUMeng(application);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable();
		Tool.init(this, "lorrezo", "carValue");
		ImageTool.initImageLoader(200,
				4, 10, 62914560, false);
		locationService = new LocationService(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void launchApp(Context context, UMessage msg) {
				// The extras are stored in the static field even when no MainActivity instance
				// exists. onNotifyClick is called only after that, so it runs when
				// MainActivity.self is set and can read the new extras.
				MainActivity.notifyExtra = msg.extra;
				if(null!=MainActivity.self){
					MainActivity.self.onNotifyClick();
				}
				super.launchApp(context, msg);
			}
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Loger.i("Umeng", "后台消息推送内容："+msg);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
}
