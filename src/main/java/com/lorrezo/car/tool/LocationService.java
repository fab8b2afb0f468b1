/*
 * Wraps one Baidu LocationClient per instance. The constructor applies default options, listeners
 * are attached through null-checking calls, and start/stop change the client only when its state
 * would change. setLocationOption stops a running client and does not restart it, so callers call
 * start again afterwards.
 */
package com.lorrezo.car.tool;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装
 */
public class LocationService {
	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
		// Defaults are applied here so start() works without setLocationOption.
		client.setLocOption(getDefaultLocationClientOption());
	}

	/**
	 * Returns false and registers nothing for a null listener.
	 */
	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/** 设置定位参数，定位中时先停止 */
	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		// A running client is stopped and left stopped; the new option takes effect at the next
		// start().
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
		return true;
	}

	/** 默认参数：需要地址（城市），百度经纬度，打开GPS */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		return option;
	}

	/**
	 * Guarded by isStarted, so repeated start or stop calls do nothing.
	 */
	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
