/*
 * Returns the signed-in user's uid and token, together with username, mobile and email. Every
 * field is read-only here, so a login result can't be altered once built.
 */
package com.lorrezo.car.entity;

/**
 * 登录结果
 */
public class LoginResultEntity extends BaseResultEntity {

	private static final long serialVersionUID = -4596694216393334285L;

	private int uid;
	private String token;
	private String username;
	private String mobile;
	private String email;

	public int getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

}
