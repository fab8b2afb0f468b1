/*
 * Request parameters that each post starts from: every instance carries a market sign and its
 * creation time in milliseconds. Any String put under the key "data" is run through
 * AESScript.encrypt before the parent stores it.
 */
package com.lorrezo.car.net;

import android.text.TextUtils;

import com.lorrezo.car.tool.AESScript;
import com.lorrezo.car.tool.OutTool;
import com.loopj.android.http.RequestParams;

/**
 * 上传数据时的信息
 */
public class CarRequestParams extends RequestParams {
	private static final long serialVersionUID = -2368940139850733113L;

    public CarRequestParams() {
        put("u99_market_sign", "android");
        put("timeStamp", System.currentTimeMillis());
    }

    @Override
    public void put(String key, String value) {
        if (TextUtils.equals(key, "data")) {
        	OutTool.logE("加密前~~~~~~~~~~~~"+value);
            // Callers pass plain JSON text. The encrypted form replaces it, so the request carries
            // only the encrypted value.
            value = AESScript.encrypt(value);
            OutTool.logE(value);
            OutTool.logE("~~~~~~~~~~~~加密后"+value);
        }

        super.put(key, value);
    }

}
