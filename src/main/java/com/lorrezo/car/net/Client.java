/*
 * Sends posts through one shared AsyncHttpClient and turns each response into a single NetCallBack
 * outcome. post hands the URL and parameters to the client along with a handler that
 * getResponseHandler builds for the given entity class. That handler trims the body and parses it
 * with JsonUtils.parser into that class. It calls onSuccess only when return_status is "success".
 * Every other case goes to onError, with the server's message, with null for error code 2, or with
 * one of the fixed messages from Client.onError.
 */
package com.lorrezo.car.net;

import android.content.Context;

import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.Loger;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.Tool;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/* 与网络连接工具类 */
public class Client {
	/**
	 * One client shared by every request, so these settings apply to all calls. Each request gets
	 * its own HttpContext over the client's: httpclient keeps a request's connection in its
	 * context, so requests running at once must not share one.
	 */
	private static final AsyncHttpClient ahc = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};
	static {
		// These values are in milliseconds, so each timeout is ten seconds. Up to 50 connections
		// may be open at once across all requests.
		ahc.setMaxConnections(50);
		ahc.setConnectTimeout(10000);
		ahc.setResponseTimeout(10000);
		ahc.setTimeout(10000);
	}

	/**
	 * 发送post请求，结果按clazz解析后回调
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 * @return
	 */
	public static RequestHandle post(String url, RequestParams params,
			NetCallBack callBack, Class<?> clazz) {
		// 返回
		RequestHandle handle = ahc.post(url, params,
				getResponseHandler(callBack, clazz));
		// log
		Loger.d("", "向服务器发送参数：" + url + params);
		OutTool.logE(params+"~~~~~~~~~~~~~~");
		return handle;
	}

	/**
	 * Builds a new handler for each request, so it holds that request's callback and target class.
	 * clazz must be BaseResultEntity or a subclass of it, because the parse result is cast to that
	 * type.
	 */
	private static AsyncHttpResponseHandler getResponseHandler(
			final NetCallBack callback, final Class<?> clazz) {
		return new AsyncHttpResponseHandler() {//匿名内部类
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// Decodes with the platform default charset. Trimming makes a whitespace-only
					// body count as empty.
					String result = new String(responseBody).trim();
					OutTool.logE("结果:" + result);
					if (Tool.isEmptyStr(result)) {
						Client.onError(callback, true);
					} else {
						BaseResultEntity resultEntity = (BaseResultEntity) JsonUtils
								.parser(result, clazz);// 解析

						// JsonUtils.parser returns null when Gson throws, so malformed JSON ends
						// up here rather than in the catch below.
						if (resultEntity == null) {// 返回的数据出错
							Client.onError(callback, true);
						} else if ("success".equals(resultEntity
								.getReturn_status())) {// 成功
							callback.onSuccess(resultEntity);
						} else if ("error".equals(resultEntity
								.getReturn_status())) {
							// Error code 2 reaches the callback as a null message, so NetCallBack
							// implementations must accept null.
							if (resultEntity.getError_code() == 2) {// 未登陆
								callback.onError(null);
							} else {
								callback.onError(resultEntity.getError_msg());
							}
						} else {//没有返回
							Client.onError(callback, true);
						}
					}
				} catch (Exception e) {
					// Catches any exception, including a failed cast above or one thrown from
					// callback.onSuccess. In that last case the same callback receives onError
					// after onSuccess.
					Client.onError(callback, true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				// A status of 0 means no HTTP response was received. That selects the network
				// message, while any real status selects the server message.
				Client.onError(callback, statusCode != 0);
				OutTool.logE("onFailure-throwable"+throwable);
				if (responseBody != null) {
					try {
						OutTool.logE("服务器错误:"+ new String(responseBody));
					} catch (Exception e) {

					}
				}
			}
		};
	}

	private static void onError(NetCallBack callback, boolean byServer) {
		// Both messages are fixed texts asking the user to retry later. true means the load
		// failed, false means a network error. Neither text includes server details.
		callback.onError(byServer ? "加载失败,请稍后重试" : "网络异常,请稍后重试");
	}
}
