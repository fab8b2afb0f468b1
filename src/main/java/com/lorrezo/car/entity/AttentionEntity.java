/*
 * Response that adds a list of HotSeriesEntity items to the common status fields of
 * BaseResultEntity.
 */
package com.lorrezo.car.entity;

import java.util.List;

public class AttentionEntity extends BaseResultEntity {

	private static final long serialVersionUID = -323763996659106078L;
	private List<HotSeriesEntity> list;

	public List<HotSeriesEntity> getList() {
		return list;
	}

	public void setList(List<HotSeriesEntity> list) {
		this.list = list;
	}

}
