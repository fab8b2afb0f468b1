/*
 * Bundles an article's comments count with RelativeNewsEntity items in list and image strings in
 * imgs. Both lists stay null until filled.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 新闻详情：评论数、相关新闻、文中图片
 */
public class RelativeNewsListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 7623786431414049686L;

	private int comments;
	private List<RelativeNewsEntity> list;
	private List<String> imgs;

	public int getComments() {
		return comments;
	}

	public List<RelativeNewsEntity> getList() {
		return list;
	}

	public List<String> getImgs() {
		return imgs;
	}

}
