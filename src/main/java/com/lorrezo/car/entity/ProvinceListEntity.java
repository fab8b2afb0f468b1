/*
 * Returns provinces in list with no total field, so this response carries no page count.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 省份列表
 */
public class ProvinceListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -473759376872813542L;

	private List<ProvinceEntity> list;

	public List<ProvinceEntity> getList() {
		return list;
	}

}
