// Stand-in for the Baidu map SDK (SDKInitializer): there is no map engine to load, so initialising does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
