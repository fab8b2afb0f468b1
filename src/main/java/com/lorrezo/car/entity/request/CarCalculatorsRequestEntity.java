/*
 * Serializable holder for an integer type and a model id, set only through its constructor.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class CarCalculatorsRequestEntity implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -2485399999627487250L;
	private int type;
	private int model_id;

	public CarCalculatorsRequestEntity(int type, int model_id) {
		super();
		this.type = type;
		this.model_id = model_id;
	}

}
