/*
 * Same `uid`, `token` and `email` as `BindEmailEntity` plus a `code` string and an int `type`;
 * every value is fixed in the constructor and has no getter.
 */
package com.lorrezo.car.entity.request;

public class BindEmailRequestEntity {

	private int uid;
	private String token;
	private String email;
	private String code;
	private int type;

	public BindEmailRequestEntity(int uid, String token, String email, String code, int type) {
		super();
		this.uid = uid;
		this.token = token;
		this.email = email;
		this.code = code;
		this.type = type;
	}

}
