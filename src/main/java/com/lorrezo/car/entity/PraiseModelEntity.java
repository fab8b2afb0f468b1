/*
 * Holds one model's aid and title. PraiseModelAdapter shows the title as one row of its flattened,
 * grouped list.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 车型（按车系分组返回）
 */
public class PraiseModelEntity implements Serializable {

	private static final long serialVersionUID = -1452652468341040718L;

	private int aid;
	private String title;

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

}
