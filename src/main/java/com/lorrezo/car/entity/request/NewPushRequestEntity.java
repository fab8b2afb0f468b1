/*
 * Holds an integer user id, a token and a page number, all set once by the constructor.
 */
package com.lorrezo.car.entity.request;

public class NewPushRequestEntity {
	private int uid;
	private String token;
	private int page;

	public NewPushRequestEntity(int uid, String token, int page) {
		super();
		this.uid = uid;
		this.token = token;
		this.page = page;
	}

}
