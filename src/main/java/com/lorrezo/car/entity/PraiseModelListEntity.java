/*
 * Wraps a list of lists of PraiseModelEntity on top of BaseResultEntity, so entries come grouped
 * by inner list.
 */
package com.lorrezo.car.entity;

import java.util.List;

public class PraiseModelListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -4861090579429306193L;
	/**
	 * Null until set, and both list levels are shared by reference with the caller.
	 */
	private List<List<PraiseModelEntity>> list;

	public List<List<PraiseModelEntity>> getList() {
		return list;
	}

	public void setList(List<List<PraiseModelEntity>> list) {
		this.list = list;
	}

}
