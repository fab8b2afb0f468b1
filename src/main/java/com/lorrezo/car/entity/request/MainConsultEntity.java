/*
 * Immutable paged payload of `channel_id` and `page`, with `city_id` set only by the
 * three-argument constructor.
 */
package com.lorrezo.car.entity.request;

public class MainConsultEntity {

	private int channel_id;
	private int page;
	private int city_id;

	public MainConsultEntity(int channel_id, int page, int city_id) {
		super();
		this.channel_id = channel_id;
		this.page = page;
		this.city_id = city_id;
	}

	/**
	 * With this constructor `city_id` keeps Java's default of 0 for an unset int field.
	 */
	public MainConsultEntity(int channel_id, int page) {
		super();
		this.channel_id = channel_id;
		this.page = page;
	}

}
