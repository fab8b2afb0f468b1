/*
 * Holds a mobile number, a token string, a password and a step number, all set once by the
 * constructor.
 */
package com.lorrezo.car.entity.request;

public class FindPswTwoRequestEntity {
	private long mobile;
	private String pwd_token;
	private String password;
	private int step;

	public FindPswTwoRequestEntity(long mobile, String pwd_token, String password, int step) {
		super();
		this.mobile = mobile;
		this.pwd_token = pwd_token;
		this.password = password;
		this.step = step;
	}

}
