/*
 * Wraps a list of SearchKeyResultEntity on top of BaseResultEntity. The getter returns the stored
 * list itself, which is null until set.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 搜索实体
 */
public class SearchKeyListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 4548495358476483226L;

	private List<SearchKeyResultEntity> list;

	public List<SearchKeyResultEntity> getList() {
		return list;
	}

	public void setList(List<SearchKeyResultEntity> list) {
		this.list = list;
	}

}
