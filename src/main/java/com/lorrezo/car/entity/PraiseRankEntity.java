/*
 * Describes one ranking entry by cid, cover and title, plus the youdian and quedian texts. All
 * five are strings, including cid, unlike the int ids on most entities here.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 口碑排名
 */
public class PraiseRankEntity implements Serializable {

	private static final long serialVersionUID = -4349617834337514229L;

	private String cid;
	private String cover;
	private String title;
	private String youdian;
	private String quedian;

	public String getCid() {
		return cid;
	}

	public String getCover() {
		return cover;
	}

	public String getTitle() {
		return title;
	}

	public String getYoudian() {
		return youdian;
	}

	public String getQuedian() {
		return quedian;
	}

}
