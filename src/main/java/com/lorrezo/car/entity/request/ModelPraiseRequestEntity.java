/*
 * Serializable holder that pairs a model id with a page number. It is built through either
 * constructor and can be adjusted afterwards with the setters.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class ModelPraiseRequestEntity implements Serializable {
	private static final long serialVersionUID = -8458928109474497593L;
	private int model_id;
	private int page;

	public int getModel_id() {
		return model_id;
	}

	public void setModel_id(int model_id) {
		this.model_id = model_id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public ModelPraiseRequestEntity(int model_id, int page) {
		super();
		this.model_id = model_id;
		this.page = page;
	}

	/**
	 * Leaves model_id and page at zero, so both setters must be called before the values mean
	 * anything.
	 */
	public ModelPraiseRequestEntity() {
		super();
	}

}
