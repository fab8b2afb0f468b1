/*
 * Adds no fields; keyword search hits carry only SeriesResultEntity's five fields.
 */
package com.lorrezo.car.entity;

/**
 * 搜索结果车系，与车系同一结构
 */
public class SearchKeyResultEntity extends SeriesResultEntity {

	private static final long serialVersionUID = -7647657964719514951L;

}
