package com.lorrezo.car.entity;

import java.util.List;

/**
 * Response that adds a list of CountryResultEntity items to the common status fields of
 * BaseResultEntity.
 */
public class CountryListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 3879820648881412374L;
	
	private List<CountryResultEntity> list;

	public List<CountryResultEntity> getList() {
		return list;
	}

	public void setList(List<CountryResultEntity> list) {
		this.list = list;
	}
	
	

}
