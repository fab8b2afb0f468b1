/*
 * Holds a page number, an integer user id and a token, all fixed by the only constructor.
 */
package com.lorrezo.car.entity.request;

public class MainMsgRequestEntity {
	private int page;
	private int uid;
	private String token;

	public MainMsgRequestEntity(int page, int uid, String token) {
		super();
		this.page = page;
		this.uid = uid;
		this.token = token;
	}

}
