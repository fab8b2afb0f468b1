/*
 * Wraps one page of ConsultEntity news items with total, extending BaseResultEntity like the other
 * paged lists here.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 资讯列表，total为页数
 */
public class ConsultListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 5309957605165154300L;

	private int total;
	private List<ConsultEntity> list;

	public int getTotal() {
		return total;
	}

	public List<ConsultEntity> getList() {
		return list;
	}

}
