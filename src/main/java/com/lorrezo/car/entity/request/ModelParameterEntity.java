/*
 * Serializable holder for a single model_ids string, which can be set through the constructor or
 * the setter.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class ModelParameterEntity implements Serializable {
	private static final long serialVersionUID = -9096331196496169162L;
	private String model_ids;

	public String getModel_ids() {
		return model_ids;
	}

	public void setModel_ids(String model_ids) {
		this.model_ids = model_ids;
	}

	/**
	 * The value is stored exactly as given, with no splitting or checking of its contents.
	 */
	public ModelParameterEntity(String model_ids) {
		this.model_ids = model_ids;

	}

	/**
	 * The no-argument constructor leaves model_ids null until setModel_ids runs.
	 */
	public ModelParameterEntity() {
		super();
	}

}
