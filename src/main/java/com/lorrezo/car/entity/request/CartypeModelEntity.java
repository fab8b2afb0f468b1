/*
 * The ids are Strings here rather than ints, so the id that `type` does not select can be passed
 * as null; `city_id` is an int and always takes the constructor's value.
 */
package com.lorrezo.car.entity.request;

/**
 * type 为 model 或 series，只带相应的一个id
 */
public class CartypeModelEntity {

	private String type;
	private String series_id;
	private String model_id;
	private int city_id;

	public CartypeModelEntity(String type, String series_id, String model_id, int city_id) {
		super();
		this.type = type;
		this.series_id = series_id;
		this.model_id = model_id;
		this.city_id = city_id;
	}

}
