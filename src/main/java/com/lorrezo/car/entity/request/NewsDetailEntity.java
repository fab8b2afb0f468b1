/*
 * Immutable request payload holding one int `news_id`.
 */
package com.lorrezo.car.entity.request;

public class NewsDetailEntity {

	private int news_id;

	public NewsDetailEntity(int news_id) {
		super();
		this.news_id = news_id;
	}

}
