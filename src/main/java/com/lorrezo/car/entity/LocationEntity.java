/*
 * Holds the located city's id and title as a full response. It has the same two fields as
 * CityResultEntity but no constructor.
 */
package com.lorrezo.car.entity;

/**
 * 定位得到的城市
 */
public class LocationEntity extends BaseResultEntity {

	private static final long serialVersionUID = -9006346306641777939L;

	private int city_id;
	private String title;

	public int getCity_id() {
		return city_id;
	}

	public String getTitle() {
		return title;
	}

}
