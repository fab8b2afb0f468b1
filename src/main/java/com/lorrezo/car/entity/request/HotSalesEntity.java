/*
 * Immutable request payload holding one int `sid`.
 */
package com.lorrezo.car.entity.request;

public class HotSalesEntity {

	private int sid;

	public HotSalesEntity(int sid) {
		super();
		this.sid = sid;
	}

}
