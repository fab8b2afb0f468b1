package com.lorrezo.car.entity;

import java.util.List;

/**
 * Response that adds a list of CityResultEntity items to the common status fields of
 * BaseResultEntity.
 */
public class CityListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -823380784874647104L;

	private List<CityResultEntity> list;

	public List<CityResultEntity> getList() {
		return list;
	}

	public void setList(List<CityResultEntity> list) {
		this.list = list;
	}

}
