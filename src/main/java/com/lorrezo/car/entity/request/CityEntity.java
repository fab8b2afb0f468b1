/*
 * Immutable request payload holding one int `province_id`.
 */
package com.lorrezo.car.entity.request;

public class CityEntity {

	private int province_id;

	public CityEntity(int province_id) {
		super();
		this.province_id = province_id;
	}

}
