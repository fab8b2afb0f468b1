/*
 * Holds the username, mobile, password, code and imei strings plus an integer city id, all fixed
 * by the single constructor.
 */
package com.lorrezo.car.entity.request;

public class RegisterRequestEntity {
	private String username;
	/**
	 * Unlike the long mobile in the find-password requests, mobile and code are Strings here, so
	 * leading zeros are kept.
	 */
	private String mobile;
	private String password;
	private String code;
	private String imei;
	private int city_id;

	public RegisterRequestEntity(String username, String mobile, String password, String code, String imei,
			int city_id) {
		super();
		this.username = username;
		this.mobile = mobile;
		this.password = password;
		this.code = code;
		this.imei = imei;
		this.city_id = city_id;
	}

}
