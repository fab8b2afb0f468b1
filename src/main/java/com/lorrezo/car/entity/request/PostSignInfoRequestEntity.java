/*
 * Immutable payload of `name`, `mobile`, `model_id` and `id`, all Strings, so the ids are kept as
 * the text given.
 */
package com.lorrezo.car.entity.request;

public class PostSignInfoRequestEntity {

	private String name;
	private String mobile;
	private String model_id;
	private String id;

	public PostSignInfoRequestEntity(String name, String mobile, String model_id, String id) {
		super();
		this.name = name;
		this.mobile = mobile;
		this.model_id = model_id;
		this.id = id;
	}

}
