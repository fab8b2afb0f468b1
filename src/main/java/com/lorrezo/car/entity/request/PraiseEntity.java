/*
 * Serializable wrapper around a single integer car level, which is set by the constructor and can
 * be changed through the setter.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class PraiseEntity implements Serializable {

	private static final long serialVersionUID = 6230401760013704305L;

	
	private int car_level;
	

	public int getCar_level() {
		return car_level;
	}

	public void setCar_level(int car_level) {
		this.car_level = car_level;
	}

	/**
	 * This is the only constructor, so a car level must be supplied when the object is created.
	 */
	public PraiseEntity(int car_level) {
		super();
		this.car_level = car_level;
	}
	
	

}
