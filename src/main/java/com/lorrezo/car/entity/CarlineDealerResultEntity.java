/*
 * Describes one dealer by id, company name, address and phone number. ModelSumEntity extends it
 * unchanged, so changing these fields also changes the dealers in a model summary.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 经销商
 */
public class CarlineDealerResultEntity implements Serializable {

	private static final long serialVersionUID = -7359237433805488482L;

	private int dealer_id;
	private String company;
	private String address;
	private String tel;

	public int getDealer_id() {
		return dealer_id;
	}

	public String getCompany() {
		return company;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

}
