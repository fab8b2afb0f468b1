/*
 * Wraps a list of PraiseRankEntity on top of BaseResultEntity. The getter returns the stored
 * reference, which is null until set.
 */
package com.lorrezo.car.entity;

import java.util.List;

public class PraiseRankListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -244731105543457896L;

	private List<PraiseRankEntity> list;

	public List<PraiseRankEntity> getList() {
		return list;
	}

	public void setList(List<PraiseRankEntity> list) {
		this.list = list;
	}

}
