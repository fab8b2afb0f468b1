/*
 * Brand response holding three independent lists next to the inherited status fields: hot brands,
 * hot series and a full list of BrandEntity items. Each list has its own getter and setter and
 * none is derived from another.
 */
package com.lorrezo.car.entity;

import java.util.List;

public class BrandListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -3321246678712916165L;

	private List<HotBrandsEntity> hot_brands;
	private List<HotSeriesEntity> hot_series;
	private List<BrandEntity> list;
	
	public List<HotBrandsEntity> getHot_brands() {
		return hot_brands;
	}
	public void setHot_brands(List<HotBrandsEntity> hot_brands) {
		this.hot_brands = hot_brands;
	}
	public List<HotSeriesEntity> getHot_series() {
		return hot_series;
	}
	public void setHot_series(List<HotSeriesEntity> hot_series) {
		this.hot_series = hot_series;
	}
	public List<BrandEntity> getList() {
		return list;
	}
	public void setList(List<BrandEntity> list) {
		this.list = list;
	}

	
	
	
}
