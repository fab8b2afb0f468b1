/*
 * Adds no fields, so hot series reuse SeriesResultEntity's id, title, logo, price and brand.
 */
package com.lorrezo.car.entity;

/**
 * 热门车系，与车系同一结构
 */
public class HotSeriesEntity extends SeriesResultEntity {

	private static final long serialVersionUID = 4585737250604610626L;

}
