/*
 * Describes one price cut with title, price, company, sale and tel as strings. It is a smaller
 * form of DiscountPriceList, without current_price or the model and dealer ids.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 降价信息
 */
public class SaleEntity implements Serializable {

	private static final long serialVersionUID = -5541522455772764513L;

	private String title;
	private String price;
	private String company;
	private String sale;
	private String tel;

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getCompany() {
		return company;
	}

	public String getSale() {
		return sale;
	}

	public String getTel() {
		return tel;
	}

}
