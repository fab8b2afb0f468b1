/*
 * Wraps a page of SeriesPraiseEntity items with summary data for the series: the advantage and
 * shortcoming texts and score. score is a string, returned as stored with no parsing here.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 车系口碑，count为口碑总数，total为页数
 */
public class SeriesPraiseListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -3772413108348940709L;

	private int total;
	private int count;
	private String advantage;
	private String shortcoming;
	private String score;
	private List<SeriesPraiseEntity> list;

	public int getTotal() {
		return total;
	}

	public int getCount() {
		return count;
	}

	public String getAdvantage() {
		return advantage;
	}

	public String getShortcoming() {
		return shortcoming;
	}

	public String getScore() {
		return score;
	}

	public List<SeriesPraiseEntity> getList() {
		return list;
	}

}
