/*
 * Wraps a list of PraiseHotCommentEntity on top of BaseResultEntity. The list is stored and
 * returned by reference and is null until set.
 */
package com.lorrezo.car.entity;

import java.util.List;

public class PraiseHotcommentListEntity extends BaseResultEntity {
	private static final long serialVersionUID = -6155954248986765434L;
	
	private List<PraiseHotCommentEntity> list;

	public List<PraiseHotCommentEntity> getList() {
		return list;
	}

	public void setList(List<PraiseHotCommentEntity> list) {
		this.list = list;
	}
}
