/*
 * Extends PraiseHotcommentListEntity and adds only total, so the latest comments reuse that
 * class's content.
 */
package com.lorrezo.car.entity;

/**
 * 最新口碑评论列表，total为页数
 */
public class PraiseLastCommentListEntity extends PraiseHotcommentListEntity {

	private static final long serialVersionUID = 4011844082160170907L;

	private int total;

	public int getTotal() {
		return total;
	}

}
