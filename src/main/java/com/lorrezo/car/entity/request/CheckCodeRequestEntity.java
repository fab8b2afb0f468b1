/*
 * Immutable payload of an int `type` and a `mobile` number stored as a long rather than a string.
 */
package com.lorrezo.car.entity.request;

public class CheckCodeRequestEntity {

	private int type;
	private long mobile;

	public CheckCodeRequestEntity(int type, long mobile) {
		super();
		this.type = type;
		this.mobile = mobile;
	}

}
