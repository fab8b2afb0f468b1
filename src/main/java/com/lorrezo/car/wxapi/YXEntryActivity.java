/*
 * Receives share callbacks, inheriting all behaviour from the library's callback activity.
 */
package com.lorrezo.car.wxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {
}
