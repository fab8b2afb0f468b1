/*
 * Immutable request payload of `uid`, `token` and `email`; the fields are private with no getters,
 * so from outside they can only be read by reflection.
 */
package com.lorrezo.car.entity.request;

public class BindEmailEntity {

	private int uid;
	private String token;
	private String email;

	public BindEmailEntity(int uid, String token, String email) {
		super();
		this.uid = uid;
		this.token = token;
		this.email = email;
	}

}
