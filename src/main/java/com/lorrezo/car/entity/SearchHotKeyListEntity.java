/*
 * Wraps a list of SearchKeyEntity from the request package on top of BaseResultEntity. The list is
 * null until set and is returned by reference.
 */
package com.lorrezo.car.entity;

import com.lorrezo.car.entity.request.SearchKeyEntity;

import java.util.List;

/**
 * 热词列表
 */
public class SearchHotKeyListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 7252920036678691013L;

	private List<SearchKeyEntity> list;

	public List<SearchKeyEntity> getList() {
		return list;
	}

	public void setList(List<SearchKeyEntity> list) {
		this.list = list;
	}

}
