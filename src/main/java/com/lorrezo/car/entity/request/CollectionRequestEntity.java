/*
 * Immutable paged payload of `uid`, `type`, `page` and `token`; the constructor takes `token`
 * last, unlike the other uid/token payloads.
 */
package com.lorrezo.car.entity.request;

public class CollectionRequestEntity {

	private int uid;
	private int type;
	private int page;
	private String token;

	public CollectionRequestEntity(int uid, int type, int page, String token) {
		super();
		this.uid = uid;
		this.type = type;
		this.page = page;
		this.token = token;
	}

}
