/*
 * Pairs an integer user id with a token, both fixed at construction.
 */
package com.lorrezo.car.entity.request;

public class ModifyNickRequestEntity {
	private int uid;
	private String token;

	public ModifyNickRequestEntity(int uid, String token) {
		super();
		this.uid = uid;
		this.token = token;
	}

}
