/*
 * Wraps one page of SearchConditionResultEntity items. These are plain SeriesResultEntity records,
 * so each row has series_id, title, logo, price and brand.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 条件选车结果，total为页数
 */
public class SearchConditionListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -3595969274661416849L;

	private int total;
	private List<SearchConditionResultEntity> list;

	public int getTotal() {
		return total;
	}

	public List<SearchConditionResultEntity> getList() {
		return list;
	}

}
