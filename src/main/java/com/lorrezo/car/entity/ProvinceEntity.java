/*
 * Pairs a province title with an int id as a serializable bean.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

public class ProvinceEntity implements Serializable {
	private static final long serialVersionUID = 4127357883882302795L;
	private String title;
	private int province_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	/**
	 * Leaves title null and province_id 0 until the setters run.
	 */
	public ProvinceEntity() {
		super();
	}

	/**
	 * Sets both fields at once. Nothing checks the id range or a null title.
	 */
	public ProvinceEntity(String title, int province_id) {
		super();
		this.title = title;
		this.province_id = province_id;
	}

}
