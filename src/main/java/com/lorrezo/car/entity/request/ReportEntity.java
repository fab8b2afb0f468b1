/*
 * Immutable request payload holding one int `cid`.
 */
package com.lorrezo.car.entity.request;

public class ReportEntity {

	private int cid;

	public ReportEntity(int cid) {
		super();
		this.cid = cid;
	}

}
