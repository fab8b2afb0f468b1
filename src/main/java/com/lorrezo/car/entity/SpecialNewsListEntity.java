/*
 * Response body for a paged list of topic news; it adds `total` and the `SpecialNewsResultEntity`
 * items to the `BaseResultEntity` fields and offers getters but no setters.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 专题新闻列表，total为页数
 */
public class SpecialNewsListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 7076956226899770571L;

	private int total;
	private List<SpecialNewsResultEntity> list;

	public int getTotal() {
		return total;
	}

	public List<SpecialNewsResultEntity> getList() {
		return list;
	}

}
