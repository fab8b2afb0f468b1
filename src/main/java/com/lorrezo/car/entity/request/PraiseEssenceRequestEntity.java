/*
 * Serializable holder that pairs a car level with a page number. Values come from the two-argument
 * constructor or from the setters after the empty constructor.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class PraiseEssenceRequestEntity implements Serializable {

	private static final long serialVersionUID = -4697545455649025331L;
	private int car_level;
	private int page;

	public int getCar_level() {
		return car_level;
	}

	public void setCar_level(int car_level) {
		this.car_level = car_level;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public PraiseEssenceRequestEntity(int car_level, int page) {
		super();
		this.car_level = car_level;
		this.page = page;
	}

	/**
	 * Leaves car_level and page at zero until the setters are called.
	 */
	public PraiseEssenceRequestEntity() {
		super();
	}
	
}
