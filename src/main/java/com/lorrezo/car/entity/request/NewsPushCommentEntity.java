/*
 * Immutable payload for posting `content` under `news_id` as `uid` with `token`; `reply_id` is a
 * plain int, so the caller must always pass some value for it.
 */
package com.lorrezo.car.entity.request;

public class NewsPushCommentEntity {

	private int uid;
	private String token;
	private int news_id;
	private String content;
	private int reply_id;

	public NewsPushCommentEntity(int uid, String token, int news_id, String content, int reply_id) {
		super();
		this.uid = uid;
		this.token = token;
		this.news_id = news_id;
		this.content = content;
		this.reply_id = reply_id;
	}

}
