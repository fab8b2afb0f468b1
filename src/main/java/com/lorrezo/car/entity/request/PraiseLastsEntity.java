/*
 * Serializable holder that pairs a praise id with a page number, set through either constructor or
 * the setters.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class PraiseLastsEntity implements Serializable{

	private static final long serialVersionUID = 227749436974255983L;
	private int praise_id;
	private int page;
	public int getPraise_id() {
		return praise_id;
	}
	public void setPraise_id(int praise_id) {
		this.praise_id = praise_id;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public PraiseLastsEntity(int praise_id, int page) {
		super();
		this.praise_id = praise_id;
		this.page = page;
	}
	/**
	 * Leaves praise_id and page at zero until setPraise_id and setPage run.
	 */
	public PraiseLastsEntity() {
		super();
	}
	
	
}
