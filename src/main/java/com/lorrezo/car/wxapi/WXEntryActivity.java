/*
 * Receives share callbacks, inheriting all behaviour from the library's callback activity.
 */
package com.lorrezo.car.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
