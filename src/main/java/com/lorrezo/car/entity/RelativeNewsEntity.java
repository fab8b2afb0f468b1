/*
 * Describes one related article: id, title, thumb, source and updated_at. RelativeNewsListEntity
 * gathers these in its list, together with the comment count and image strings.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 相关新闻
 */
public class RelativeNewsEntity implements Serializable {

	private static final long serialVersionUID = 8381986426961288500L;

	private int id;
	private String title;
	private String thumb;
	private String source;
	private String updated_at;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getSource() {
		return source;
	}

	public String getUpdated_at() {
		return updated_at;
	}

}
