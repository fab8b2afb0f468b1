/*
 * Immutable request payload holding one int `brand_id`.
 */
package com.lorrezo.car.entity.request;

public class SeriesRequestEntity {

	private int brand_id;

	public SeriesRequestEntity(int brand_id) {
		super();
		this.brand_id = brand_id;
	}

}
