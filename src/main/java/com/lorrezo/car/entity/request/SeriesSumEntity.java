/*
 * Serializable wrapper around a single series id, which is set by the constructor and changed
 * through the setter.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class SeriesSumEntity implements Serializable{

	private static final long serialVersionUID = 1238076762256668319L;
	private int series_id;

	public int getSeries_id() {
		return series_id;
	}

	public void setSeries_id(int series_id) {
		this.series_id = series_id;
	}

	/**
	 * This is the only constructor, so a series id must be given whenever an instance is created.
	 */
	public SeriesSumEntity(int series_id) {
		super();
		this.series_id = series_id;
	}
	
	
}
