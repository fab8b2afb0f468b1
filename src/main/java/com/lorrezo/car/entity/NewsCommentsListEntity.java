/*
 * Comment response with two lists of the same NewsCommentEntity type, list and essence, plus an
 * int total. Total is a separate field that nothing here derives from either list, so it can
 * differ from their sizes.
 */
package com.lorrezo.car.entity;

import java.util.List;

public class NewsCommentsListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -1612035757939706811L;
	
	private List<NewsCommentEntity> list;
	private List<NewsCommentEntity> essence;
	private int total;
	public List<NewsCommentEntity> getList() {
		return list;
	}
	public void setList(List<NewsCommentEntity> list) {
		this.list = list;
	}
	public List<NewsCommentEntity> getEssence() {
		return essence;
	}
	public void setEssence(List<NewsCommentEntity> essence) {
		this.essence = essence;
	}
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
}
