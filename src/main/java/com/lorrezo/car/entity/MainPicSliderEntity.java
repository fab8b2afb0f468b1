/*
 * Response with two independent lists: list of SlideBarEntity items and list2 of PicEntity items,
 * the type that PicVpAdapter pages through, plus the inherited status fields.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 首页焦点图实体
 *
 */
public class MainPicSliderEntity extends BaseResultEntity{

	private static final long serialVersionUID = 1335278998951663203L;
	private List<SlideBarEntity> list;
	private List<PicEntity> list2;
	public List<SlideBarEntity> getList() {
		return list;
	}
	public void setList(List<SlideBarEntity> list) {
		this.list = list;
	}
	public List<PicEntity> getList2() {
		return list2;
	}
	public void setList2(List<PicEntity> list2) {
		this.list2 = list2;
	}
}
