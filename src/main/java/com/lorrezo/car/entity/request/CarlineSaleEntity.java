/*
 * Immutable paged request payload of three ints, `series_id`, `city_id` and `page`, with no
 * getters.
 */
package com.lorrezo.car.entity.request;

public class CarlineSaleEntity {

	private int series_id;
	private int city_id;
	private int page;

	public CarlineSaleEntity(int series_id, int city_id, int page) {
		super();
		this.series_id = series_id;
		this.city_id = city_id;
		this.page = page;
	}

}
