/*
 * Summarizes one model for its overview page: title and cover, the brand logo, country and style,
 * price and current_price, the ministry_consumption figure, and the dealers in lists. Prices and
 * consumption are strings returned as stored. lists stays null until filled.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 车型综述，lists为经销商
 */
public class ModelSumListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 5429919448835592493L;

	private String title;
	private String cover;
	private String brand_logo;
	private String country;
	private String style;
	private String price;
	private String current_price;
	private String ministry_consumption;
	private List<ModelSumEntity> lists;

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getBrand_logo() {
		return brand_logo;
	}

	public String getCountry() {
		return country;
	}

	public String getStyle() {
		return style;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public String getMinistry_consumption() {
		return ministry_consumption;
	}

	public List<ModelSumEntity> getLists() {
		return lists;
	}

}
