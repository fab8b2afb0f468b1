/*
 * Describes the model shown when asking for a lowest price: its thumbnail and title, the model_id
 * and series_id that identify it, and the salesperson count. Unlike the plain list items here, it
 * extends BaseResultEntity.
 */
package com.lorrezo.car.entity;

/**
 * 询底价的车型信息，count为报价的销售人数
 */
public class CartypeModelResultEntity extends BaseResultEntity {

	private static final long serialVersionUID = 5329555360114828212L;

	private String thumb;
	private String title;
	private int count;
	private int model_id;
	private int series_id;

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public int getModel_id() {
		return model_id;
	}

	public int getSeries_id() {
		return series_id;
	}

}
