// Stand-in for the Umeng social SDK (UMSocialService): the share content and its share panel.
package com.umeng.socialize.controller;

import android.app.Activity;

public interface UMSocialService {

	/** 要分享的标题、文字、页面地址和图片地址 */
	void setShareContent(String title, String text, String targetUrl, String imageUrl);

	/** 打开分享面板 */
	void openShare(Activity activity);
}
