/*
 * Serializable holder that pairs a series id with a page number, which can be set through the
 * constructor or the setters.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class CarlineNewsEntity implements Serializable{

	private static final long serialVersionUID = 7199920590721276632L;
	private int series_id;
	private int page;
	public int getSeries_id() {
		return series_id;
	}

	public void setSeries_id(int series_id) {
		this.series_id = series_id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	public CarlineNewsEntity(int series_id, int page) {
		super();
		this.series_id = series_id;
		this.page = page;
	}
	/**
	 * The no-argument constructor leaves both ints at zero until the setters are called.
	 */
	public CarlineNewsEntity() {
		super();
	}
	
}
