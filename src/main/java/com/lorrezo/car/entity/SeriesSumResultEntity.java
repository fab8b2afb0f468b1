/*
 * Describes one model in a series summary: model_id and title, plus year, group, price,
 * current_price and shifting_form. The two-argument constructor sets only model_id and title. A
 * model built in code, as for the comparison list, therefore has null year, group, prices and
 * shifting_form.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 车系综述中的车型，也存为对比列表(model_pk)
 */
public class SeriesSumResultEntity implements Serializable {

	private static final long serialVersionUID = 3987802111774516060L;

	private int model_id;
	private String title;
	private String year;
	private String group;
	private String price;
	private String current_price;
	private String shifting_form;

	public SeriesSumResultEntity(int model_id, String title) {
		super();
		this.model_id = model_id;
		this.title = title;
	}

	public int getModel_id() {
		return model_id;
	}

	public String getTitle() {
		return title;
	}

	public String getYear() {
		return year;
	}

	public String getGroup() {
		return group;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public String getShifting_form() {
		return shifting_form;
	}

}
