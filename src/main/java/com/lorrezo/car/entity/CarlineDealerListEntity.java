/*
 * Wraps one page of a series' dealers as CarlineDealerResultEntity items in list, alongside the
 * fields inherited from BaseResultEntity.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 车系经销商列表，total为页数
 */
public class CarlineDealerListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 7976460618953961480L;

	private int total;
	private List<CarlineDealerResultEntity> list;

	public int getTotal() {
		return total;
	}

	public List<CarlineDealerResultEntity> getList() {
		return list;
	}

}
