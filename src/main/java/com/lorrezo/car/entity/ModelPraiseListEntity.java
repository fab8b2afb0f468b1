/*
 * Wraps a page of ModelPraiseEntity items. SeriesPraiseEntity extends that item type, so model and
 * series praise lists share one row shape.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 车型口碑列表，total为页数
 */
public class ModelPraiseListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 8248971430965531339L;

	private int total;
	private List<ModelPraiseEntity> list;

	public int getTotal() {
		return total;
	}

	public List<ModelPraiseEntity> getList() {
		return list;
	}

}
