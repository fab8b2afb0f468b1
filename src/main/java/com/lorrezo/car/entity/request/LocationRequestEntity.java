/*
 * Immutable request payload holding one `location` string, stored unchanged.
 */
package com.lorrezo.car.entity.request;

public class LocationRequestEntity {

	private String location;

	public LocationRequestEntity(String location) {
		super();
		this.location = location;
	}

}
