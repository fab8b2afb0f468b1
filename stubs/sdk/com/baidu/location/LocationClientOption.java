// Stand-in for the Baidu location SDK (LocationClientOption): location settings; the stand-in client honours only the address setting.
package com.baidu.location;

public class LocationClientOption {
	private boolean needAddress;

	/** 是否需要地址（城市） */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	/** 坐标系（此处的位置固定，不做换算） */
	public void setCoorType(String coorType) {
	}

	/** 是否用GPS（此处没有GPS） */
	public void setOpenGps(boolean openGps) {
	}
}
