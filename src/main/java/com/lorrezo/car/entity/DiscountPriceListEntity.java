/*
 * Wraps one page of price cuts under data, rather than under list as most paged wrappers here do.
 * Each DiscountPriceList item holds the model title, the price and current_price strings, the
 * dealer's company and tel, sale, and the model_id and dealer_id that tie it to a model and a
 * dealer.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 降价列表，total为页数
 */
public class DiscountPriceListEntity extends BaseResultEntity {

	private static final long serialVersionUID = -7071848442814084567L;

	private int total;
	private List<DiscountPriceList> data;

	public int getTotal() {
		return total;
	}

	public List<DiscountPriceList> getData() {
		return data;
	}

	/**
	 * 降价信息
	 */
	public static class DiscountPriceList implements Serializable {

		private static final long serialVersionUID = 3579398587707636611L;

		/**
		 * Prices and sale are strings and are returned exactly as stored, with no parsing here.
		 */
		private String title;
		private String current_price;
		private String company;
		private String price;
		private String sale;
		private String tel;
		private int model_id;
		private int dealer_id;

		public String getTitle() {
			return title;
		}

		public String getCurrent_price() {
			return current_price;
		}

		public String getCompany() {
			return company;
		}

		public String getPrice() {
			return price;
		}

		public String getSale() {
			return sale;
		}

		public String getTel() {
			return tel;
		}

		public int getModel_id() {
			return model_id;
		}

		public int getDealer_id() {
			return dealer_id;
		}

	}

}
