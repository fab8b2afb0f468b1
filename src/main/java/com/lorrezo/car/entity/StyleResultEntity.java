/*
 * Serializable read-only pair of an int `sid` and a title, with getters and no setters.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 级别
 */
public class StyleResultEntity implements Serializable {

	private static final long serialVersionUID = -1909488747402122873L;

	private int sid;
	private String title;

	public int getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

}
