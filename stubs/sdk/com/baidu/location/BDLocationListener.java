// Stand-in for the Baidu location SDK (BDLocationListener): receives located positions.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
