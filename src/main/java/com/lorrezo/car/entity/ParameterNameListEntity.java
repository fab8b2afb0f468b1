package com.lorrezo.car.entity;

import java.util.List;

/**
 * Response that adds a list of ParameterNameEntity items to the common status fields of
 * BaseResultEntity.
 */
public class ParameterNameListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -7454903335773663420L;

	private List<ParameterNameEntity> list;

	public List<ParameterNameEntity> getList() {
		return list;
	}

	public void setList(List<ParameterNameEntity> list) {
		this.list = list;
	}

}
