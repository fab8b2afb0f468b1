/*
 * Pairs a page of CarlineNewsResultEntity items, imported from the entity.request package, with
 * total. Both getters return the fields as held, and list stays null until filled.
 */
package com.lorrezo.car.entity;

import com.lorrezo.car.entity.request.CarlineNewsResultEntity;
import java.util.List;

/**
 * 车系文章列表，total为页数
 */
public class CarlineNewsListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 5648161797250006589L;

	private int total;
	private List<CarlineNewsResultEntity> list;

	public int getTotal() {
		return total;
	}

	public List<CarlineNewsResultEntity> getList() {
		return list;
	}

}
