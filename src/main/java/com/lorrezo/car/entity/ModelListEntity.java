package com.lorrezo.car.entity;

import java.util.List;

/**
 * Response that adds a list of ModelEntity items to the common status fields of BaseResultEntity.
 */
public class ModelListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 929751144449959334L;

	private List<ModelEntity> list;

	public List<ModelEntity> getList() {
		return list;
	}

	public void setList(List<ModelEntity> list) {
		this.list = list;
	}

	
	
}
