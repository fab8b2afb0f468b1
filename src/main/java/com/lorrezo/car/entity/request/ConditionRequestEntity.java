/*
 * Immutable filter payload of price bounds, `sid`, `cid`, `page` and `sequence`, all ints; the
 * constructor does not check that `min_price` is at most `max_price`.
 */
package com.lorrezo.car.entity.request;

public class ConditionRequestEntity {

	private int min_price;
	private int max_price;
	private int sid;
	private int cid;
	private int page;
	private int sequence;

	public ConditionRequestEntity(int min_price, int max_price, int sid, int cid, int page, int sequence) {
		super();
		this.min_price = min_price;
		this.max_price = max_price;
		this.sid = sid;
		this.cid = cid;
		this.page = page;
		this.sequence = sequence;
	}

}
