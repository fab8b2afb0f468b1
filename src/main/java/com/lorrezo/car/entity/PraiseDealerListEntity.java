package com.lorrezo.car.entity;

import java.util.List;

/**
 * Response that adds a list of PraiseDealersEntity items to the common status fields of
 * BaseResultEntity.
 */
public class PraiseDealerListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -2712389856470708000L;

	private List<PraiseDealersEntity> list;

	public List<PraiseDealersEntity> getList() {
		return list;
	}

	public void setList(List<PraiseDealersEntity> list) {
		this.list = list;
	}

	
	
}
