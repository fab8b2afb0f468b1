/*
 * Summarizes one series for its overview page: title, logo, brand_logo, country, style, price,
 * current_price and fuel_consumption, plus its models in list. list is a list of lists, each inner
 * list being one group of SeriesSumResultEntity items. For example, two groups give a two-element
 * outer list.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 车系综述，list为按年款分组的车型
 */
public class SeriesSumListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -835275087895272574L;

	private String title;
	private String logo;
	private String brand_logo;
	private String country;
	private String style;
	private String price;
	private String current_price;
	private String fuel_consumption;
	private List<List<SeriesSumResultEntity>> list;

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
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

	public String getFuel_consumption() {
		return fuel_consumption;
	}

	public List<List<SeriesSumResultEntity>> getList() {
		return list;
	}

}
