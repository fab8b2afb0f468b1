/*
 * Describes one news list item: id, title, a list of thumbnail strings, the layout style, source,
 * a review count and the is_subject flag. thumb is a list, which lets one item carry the several
 * images the three-image style needs. reviews is a long rather than an int.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表项，style 1单图 2大图 3三图
 */
public class ConsultEntity implements Serializable {

	private static final long serialVersionUID = -1066909485306167701L;

	private int id;
	private String title;
	private List<String> thumb;
	private int style;
	private String source;
	private long reviews;
	private boolean is_subject;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getThumb() {
		return thumb;
	}

	public int getStyle() {
		return style;
	}

	public String getSource() {
		return source;
	}

	public long getReviews() {
		return reviews;
	}

	public boolean isIs_subject() {
		return is_subject;
	}

}
