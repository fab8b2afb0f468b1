/*
 * Carries one brand's id, title and logo. There is no constructor or setter, so an instance made
 * in code keeps brand_id 0 and null strings.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 品牌
 */
public class BrandEntity implements Serializable {

	private static final long serialVersionUID = -3565004035145329516L;

	private int brand_id;
	private String title;
	private String logo;

	public int getBrand_id() {
		return brand_id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

}
