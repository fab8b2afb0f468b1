/*
 * Adds no fields, so a hot brand carries exactly BrandEntity's id, title and logo.
 */
package com.lorrezo.car.entity;

/**
 * 热门品牌，与品牌列表项同一结构
 */
public class HotBrandsEntity extends BrandEntity {

	private static final long serialVersionUID = 5475176722335590383L;

}
