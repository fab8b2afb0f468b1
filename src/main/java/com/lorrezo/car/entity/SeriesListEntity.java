/*
 * Wraps a list of SeriesResultEntity on top of BaseResultEntity. The list is stored and returned
 * by reference and is null until set.
 */
package com.lorrezo.car.entity;

import java.util.List;

public class SeriesListEntity extends BaseResultEntity {
	private static final long serialVersionUID = -5712237390670160190L;
	private List<SeriesResultEntity> list;

	public List<SeriesResultEntity> getList() {
		return list;
	}

	public void setList(List<SeriesResultEntity> list) {
		this.list = list;
	}

}
