/*
 * Immutable payload of `uid`, `token` and the joined `ids` string; the class neither builds nor
 * checks that string.
 */
package com.lorrezo.car.entity.request;

/**
 * ids 为逗号分隔的收藏id
 */
public class DelCollectionEntity {

	private int uid;
	private String token;
	private String ids;

	public DelCollectionEntity(int uid, String token, String ids) {
		super();
		this.uid = uid;
		this.token = token;
		this.ids = ids;
	}

}
