/*
 * Serializable article list item with getters but no setters or constructor, so its fields are
 * filled only by reflection; `thumb` is a single string, not the list used by
 * `SpecialNewsResultEntity`.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

/**
 * 车系文章列表项
 */
public class CarlineNewsResultEntity implements Serializable {

	private static final long serialVersionUID = -4685871480687615033L;

	private int id;
	private String title;
	private String thumb;
	private String updated_at;
	private int reviews;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public int getReviews() {
		return reviews;
	}

}
