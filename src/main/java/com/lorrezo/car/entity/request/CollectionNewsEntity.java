/*
 * Immutable payload of `uid`, `token`, the joined `id` string and an int `type`; joining the ids
 * is left to the caller.
 */
package com.lorrezo.car.entity.request;

/**
 * id 为逗号分隔的多个id
 */
public class CollectionNewsEntity {

	private int uid;
	private String token;
	private String id;
	private int type;

	public CollectionNewsEntity(int uid, String token, String id, int type) {
		super();
		this.uid = uid;
		this.token = token;
		this.id = id;
		this.type = type;
	}

}
