/*
 * Serializable holder for the user id, token, news id and page number that make up one request.
 * The values are read and changed through plain getters and setters. Either constructor can be
 * used.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class NewsCommentRequestEntity implements Serializable{
	private static final long serialVersionUID = 4012195495359827269L;
	private int uid;
	private String token;
	private int news_id;
	private int page;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getNews_id() {
		return news_id;
	}
	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public NewsCommentRequestEntity(int uid, String token, int news_id, int page) {
		super();
		this.uid = uid;
		this.token = token;
		this.news_id = news_id;
		this.page = page;
	}
	/**
	 * The no-argument constructor leaves the three ints at zero and the token null, so each setter
	 * must be called before the object is used.
	 */
	public NewsCommentRequestEntity() {
		super();
	}
	

}
