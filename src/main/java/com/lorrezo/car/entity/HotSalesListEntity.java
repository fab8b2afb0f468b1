package com.lorrezo.car.entity;

import java.util.List;

/**
 * Response with two independent lists next to the status fields: style, holding
 * HotSalesStyleEntity items, and list, holding HotSalesLEntity items, each with its own getter and
 * setter.
 */
public class HotSalesListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 813082346385302848L;

	private List<HotSalesStyleEntity> style;
	private List<HotSalesLEntity> list;

	public List<HotSalesStyleEntity> getStyle() {
		return style;
	}

	public void setStyle(List<HotSalesStyleEntity> style) {
		this.style = style;
	}

	public List<HotSalesLEntity> getList() {
		return list;
	}

	public void setList(List<HotSalesLEntity> list) {
		this.list = list;
	}

}
