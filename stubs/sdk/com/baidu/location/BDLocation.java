// Stand-in for the Baidu location SDK (BDLocation): one located position.
package com.baidu.location;

public class BDLocation {
	/** 网络定位成功 */
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final String city;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, String city, double latitude, double longitude) {
		this.locType = locType;
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	/** 城市名，定位参数不要地址时为null */
	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
