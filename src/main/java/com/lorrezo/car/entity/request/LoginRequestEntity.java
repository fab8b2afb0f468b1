/*
 * Holds the username, password and imei strings plus an integer city id, all set once by the
 * constructor.
 */
package com.lorrezo.car.entity.request;

public class LoginRequestEntity {
	private String username;
	private String password;
	private String imei;
	private int city_id;

	public LoginRequestEntity(String username, String password, String imei, int city_id) {
		super();
		this.username = username;
		this.password = password;
		this.imei = imei;
		this.city_id = city_id;
	}

}
