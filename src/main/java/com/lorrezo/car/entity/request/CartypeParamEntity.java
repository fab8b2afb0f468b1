/*
 * Immutable request payload holding one int `model_id`.
 */
package com.lorrezo.car.entity.request;

public class CartypeParamEntity {

	private int model_id;

	public CartypeParamEntity(int model_id) {
		super();
		this.model_id = model_id;
	}

}
