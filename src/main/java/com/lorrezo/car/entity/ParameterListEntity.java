package com.lorrezo.car.entity;

import java.util.List;

/**
 * Response that adds a list of ParameterResultEntity items to the common status fields of
 * BaseResultEntity.
 */
public class ParameterListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 8049816297322933395L;

	private List<ParameterResultEntity> list;

	public List<ParameterResultEntity> getList() {
		return list;
	}

	public void setList(List<ParameterResultEntity> list) {
		this.list = list;
	}

}
