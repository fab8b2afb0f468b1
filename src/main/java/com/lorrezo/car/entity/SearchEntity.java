/*
 * Serializable bean holding one car line title, which can be set through the constructor or the
 * setter.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 搜索
 */
public class SearchEntity implements Serializable {
	private static final long serialVersionUID = 5438040555870973110L;
	private String carlineTitle;

	public String getCarlineTitle() {
		return carlineTitle;
	}

	public void setCarlineTitle(String carlineTitle) {
		this.carlineTitle = carlineTitle;
	}

	public SearchEntity(String carlineTitle) {
		super();
		this.carlineTitle = carlineTitle;
	}

	/**
	 * Leaves carlineTitle null until setCarlineTitle is called.
	 */
	public SearchEntity() {
		super();
	}

}
