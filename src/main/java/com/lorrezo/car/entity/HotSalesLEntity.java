/*
 * Adds no fields, so a hot-selling series reads exactly like SeriesResultEntity.
 */
package com.lorrezo.car.entity;

/**
 * 热销榜车系，与车系同一结构
 */
public class HotSalesLEntity extends SeriesResultEntity {

	private static final long serialVersionUID = 3696752409493585457L;

}
