/*
 * Wraps a single integer id that is set once by the constructor.
 */
package com.lorrezo.car.entity.request;

public class GroupDetailRequestEntity {
	private int id;

	public GroupDetailRequestEntity(int id) {
		super();
		this.id = id;
	}

}
