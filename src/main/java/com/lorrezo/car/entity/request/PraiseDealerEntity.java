/*
 * Immutable request payload of two ints, `model` and `area`.
 */
package com.lorrezo.car.entity.request;

public class PraiseDealerEntity {

	private int model;
	private int area;

	public PraiseDealerEntity(int model, int area) {
		super();
		this.model = model;
		this.area = area;
	}

}
