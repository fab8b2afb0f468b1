/*
 * Opening the share panel is a side effect of construction: the constructor fills the Umeng social
 * service's content and shows the panel over act, so creating an instance is the whole call.
 */
package com.lorrezo.car.tool;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享：构造时即打开分享面板
 */
public class UmengShareUtils {

	/**
	 * @param title
	 *            分享标题
	 * @param targetUrl
	 *            分享的页面地址
	 * @param text
	 *            分享文字
	 * @param imageUrl
	 *            分享图片地址
	 */
	public UmengShareUtils(Activity act, String title, String targetUrl, String text, String imageUrl) {
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		controller.setShareContent(title, text, targetUrl, imageUrl);
		controller.openShare(act);
	}
}
