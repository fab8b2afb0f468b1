/*
 * Pairs a long user id with a token string, both fixed at construction.
 */
package com.lorrezo.car.entity.request;

public class LogOutRequestEntity {
	private long uid;
	private String token;

	public LogOutRequestEntity(long uid, String token) {
		super();
		this.uid = uid;
		this.token = token;
	}

}
