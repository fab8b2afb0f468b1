/*
 * Immutable request payload holding one int `comment_id`.
 */
package com.lorrezo.car.entity.request;

public class NewsSupportEntity {

	private int comment_id;

	public NewsSupportEntity(int comment_id) {
		super();
		this.comment_id = comment_id;
	}

}
