/*
 * Holds a mobile number and a numeric code as longs plus a step number, all fixed at construction.
 */
package com.lorrezo.car.entity.request;

public class FindPswOneRequestEntity {
	private long mobile;
	private long code;
	private int step;

	public FindPswOneRequestEntity(long mobile, long code, int step) {
		super();
		this.mobile = mobile;
		this.code = code;
		this.step = step;
	}

}
