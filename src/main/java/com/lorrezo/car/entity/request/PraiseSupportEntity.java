/*
 * Serializable wrapper around a single praise id, settable through the constructor or
 * setPraise_id.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class PraiseSupportEntity implements Serializable{

	private static final long serialVersionUID = -3925950299774644065L;
	private int praise_id;

	public int getPraise_id() {
		return praise_id;
	}

	public void setPraise_id(int praise_id) {
		this.praise_id = praise_id;
	}

	public PraiseSupportEntity(int praise_id) {
		super();
		this.praise_id = praise_id;
	}

	/**
	 * Leaves praise_id at zero until the setter is called.
	 */
	public PraiseSupportEntity() {
		super();
	}
	
	
}
