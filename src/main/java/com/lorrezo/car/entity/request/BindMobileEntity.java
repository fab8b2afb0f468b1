/*
 * Immutable payload of `uid`, `token`, `mobile`, `code` and `type`; `mobile` is a String here, and
 * nothing checks its format.
 */
package com.lorrezo.car.entity.request;

public class BindMobileEntity {

	private int uid;
	private String token;
	private String mobile;
	private String code;
	private int type;

	public BindMobileEntity(int uid, String token, String mobile, String code, int type) {
		super();
		this.uid = uid;
		this.token = token;
		this.mobile = mobile;
		this.code = code;
		this.type = type;
	}

}
