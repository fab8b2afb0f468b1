/*
 * Describes one series by series_id, title, logo, price and brand. Several types extend it without
 * adding fields, so a change here alters hot series, hot sales, keyword search and condition
 * results alike.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 车系
 */
public class SeriesResultEntity implements Serializable {

	private static final long serialVersionUID = 3622168364239370107L;

	private int series_id;
	private String title;
	private String logo;
	private String price;
	private String brand;

	public int getSeries_id() {
		return series_id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}

	public String getBrand() {
		return brand;
	}

}
