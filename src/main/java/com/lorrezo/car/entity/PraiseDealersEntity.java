/*
 * Pairs a dealer's id with its company name. The id field is named id here, not dealer_id as in
 * CarlineDealerResultEntity.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 发表口碑时可选的经销商
 */
public class PraiseDealersEntity implements Serializable {

	private static final long serialVersionUID = 717121322568476838L;

	private int id;
	private String company;

	public int getId() {
		return id;
	}

	public String getCompany() {
		return company;
	}

}
