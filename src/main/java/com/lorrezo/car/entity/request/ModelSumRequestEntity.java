/*
 * Serializable holder that pairs a model id with a city id. It is filled by the two-argument
 * constructor, or by the no-argument constructor followed by the setters.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class ModelSumRequestEntity implements Serializable {
	private static final long serialVersionUID = -8638599007801785612L;
	private int model_id;
	private int city_id;

	public int getModel_id() {
		return model_id;
	}

	public void setModel_id(int model_id) {
		this.model_id = model_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public ModelSumRequestEntity(int model_id, int city_id) {
		super();
		this.model_id = model_id;
		this.city_id = city_id;
	}

	/**
	 * Leaves both ids at zero until setModel_id and setCity_id are called.
	 */
	public ModelSumRequestEntity() {
		super();
	}

}
