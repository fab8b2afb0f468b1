/*
 * Pairs a city id with its title. Unlike most entities here it has a constructor, so code can
 * build a city directly, for example new CityResultEntity(id, title).
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 城市
 */
public class CityResultEntity implements Serializable {

	private static final long serialVersionUID = -3767113584030999295L;

	private int city_id;
	private String title;

	public CityResultEntity(int city_id, String title) {
		super();
		this.city_id = city_id;
		this.title = title;
	}

	public int getCity_id() {
		return city_id;
	}

	public String getTitle() {
		return title;
	}

}
