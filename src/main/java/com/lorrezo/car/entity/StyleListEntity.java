/*
 * Wraps a list of StyleResultEntity on top of BaseResultEntity. The list is null until set and
 * shared by reference.
 */
package com.lorrezo.car.entity;

import java.util.List;

public class StyleListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 1329705289632163388L;

	private List<StyleResultEntity> list;

	public List<StyleResultEntity> getList() {
		return list;
	}

	public void setList(List<StyleResultEntity> list) {
		this.list = list;
	}

}
