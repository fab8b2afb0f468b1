// Stand-in for the Umeng social SDK (SocializeConfig): there is no third-party SSO login here, so no handler ever waits for a result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig config = new SocializeConfig();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	/** 等待requestCode结果的授权处理器，没有时为null */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
