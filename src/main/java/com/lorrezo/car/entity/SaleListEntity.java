/*
 * Wraps a page of SaleEntity items under list, with total and the fields inherited from
 * BaseResultEntity.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 车系降价列表，total为页数
 */
public class SaleListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -2480848137440195724L;

	private int total;
	private List<SaleEntity> list;

	public int getTotal() {
		return total;
	}

	public List<SaleEntity> getList() {
		return list;
	}

}
