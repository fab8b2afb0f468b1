/*
 * Immutable form payload: `model_id`, `dealer_id` and `city_id` as ints, `name` and `mobile` as
 * Strings; `mobile` is text here, unlike the long in `CheckCodeRequestEntity`.
 */
package com.lorrezo.car.entity.request;

public class FormLowEntity {

	private int model_id;
	private String name;
	private String mobile;
	private int dealer_id;
	private int city_id;

	public FormLowEntity(int model_id, String name, String mobile, int dealer_id, int city_id) {
		super();
		this.model_id = model_id;
		this.name = name;
		this.mobile = mobile;
		this.dealer_id = dealer_id;
		this.city_id = city_id;
	}

}
