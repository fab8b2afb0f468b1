/*
 * Immutable paged payload of four ints, `cid`, `city_id`, `page` and `type`, with no getters.
 */
package com.lorrezo.car.entity.request;

public class DiscountPriceRequestEntity {

	private int cid;
	private int city_id;
	private int page;
	private int type;

	public DiscountPriceRequestEntity(int cid, int city_id, int page, int type) {
		super();
		this.cid = cid;
		this.city_id = city_id;
		this.page = page;
		this.type = type;
	}

}
