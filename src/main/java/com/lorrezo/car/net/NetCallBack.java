/*
 * Receives the outcome of one Client.post: either a parsed entity or an error message.
 */
package com.lorrezo.car.net;

import com.lorrezo.car.entity.BaseResultEntity;

/** 联网回调 */
public interface NetCallBack {
    public void onSuccess(BaseResultEntity result);  
    //error可能为null--服务端未登录
    public void onError(String errorResult);
}
