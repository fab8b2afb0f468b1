/*
 * Wraps a page of PraiseEssenceEntity items under list, with the same total-plus-list shape as the
 * other paged wrappers here.
 */
package com.lorrezo.car.entity;

import java.util.List;

/**
 * 精华口碑列表，total为页数
 */
public class PraiseEssenceListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 7414598004544945084L;

	private int total;
	private List<PraiseEssenceEntity> list;

	public int getTotal() {
		return total;
	}

	public List<PraiseEssenceEntity> getList() {
		return list;
	}

}
