/*
 * Adds no fields; each condition match reads like any SeriesResultEntity.
 */
package com.lorrezo.car.entity;

/**
 * 条件选车结果车系，与车系同一结构
 */
public class SearchConditionResultEntity extends SeriesResultEntity {

	private static final long serialVersionUID = 7871961434272298467L;

}
