/*
 * Wraps one page of favorites as CollectionsEntity items in list, with total and the fields
 * inherited from BaseResultEntity.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 收藏列表，total为页数
 */
public class CollectionListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 6136498249238183609L;

	private int total;
	private List<CollectionsEntity> list;

	public int getTotal() {
		return total;
	}

	public List<CollectionsEntity> getList() {
		return list;
	}

}
