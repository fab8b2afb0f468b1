// Stand-in for the Umeng social SDK (UMServiceFactory): its share panel is a plain dialog with the title, the page URL and the share targets.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new SharePanelService();
	}

	private static class SharePanelService implements UMSocialService {
		/** 分享目标（此处没有对应的客户端，选择后只关闭面板） */
		private static final String[] TARGETS = { "微信好友", "微信朋友圈", "易信" };
		private String title;
		private String targetUrl;

		@Override
		public void setShareContent(String title, String text, String targetUrl, String imageUrl) {
			this.title = title;
			this.targetUrl = targetUrl;
		}

		@Override
		public void openShare(Activity activity) {
			int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
			AlertDialog.Builder panel = new AlertDialog.Builder(activity);
			Context themed = panel.getContext(); // the dialog theme's text colours, readable on its header
			LinearLayout head = new LinearLayout(themed);
			head.setOrientation(LinearLayout.VERTICAL);
			head.setPadding(pad, pad, pad, pad / 2);
			TextView titleTv = new TextView(themed);
			titleTv.setText(title);
			titleTv.setTextSize(18);
			TextView urlTv = new TextView(themed);
			urlTv.setText(targetUrl);
			head.addView(titleTv);
			head.addView(urlTv);
			panel.setCustomTitle(head)
					.setItems(TARGETS, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
		}
	}
}
