/*
 * Immutable paged payload keyed by `series_id` and `city_id`; `sort` is a free String, so a value
 * other than the two named in the class comment still compiles and is stored as given.
 */
package com.lorrezo.car.entity.request;

/**
 * sort 为 complex 或 distance
 */
public class CarlineDealerEntity {

	private int series_id;
	private int city_id;
	private String sort;
	private String location;
	private int page;

	public CarlineDealerEntity(int series_id, int city_id, String sort, String location, int page) {
		super();
		this.series_id = series_id;
		this.city_id = city_id;
		this.sort = sort;
		this.location = location;
		this.page = page;
	}

}
