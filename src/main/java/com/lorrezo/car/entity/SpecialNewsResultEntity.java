/*
 * One news item inside a topic, read-only once built; unlike `CarlineNewsResultEntity`, its
 * `thumb` is a list of strings, so an item can hold several thumbnails or none.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 专题中的新闻
 */
public class SpecialNewsResultEntity implements Serializable {

	private static final long serialVersionUID = 4873900157780084220L;

	private int id;
	private String title;
	private List<String> thumb;
	/**
	 * Kept as the raw string; nothing here parses it into a date.
	 */
	private String updated_at;
	private int reviews;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getThumb() {
		return thumb;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public int getReviews() {
		return reviews;
	}

}
