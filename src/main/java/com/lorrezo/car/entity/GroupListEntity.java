/*
 * Wraps one page of group-buy activities as GroupListSon items under data. Each item carries the
 * id that identifies an activity, its title and image, and start_time and end_time. The times are
 * plain strings, so they get no date parsing or comparison here.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 团购列表，total为页数
 */
public class GroupListEntity extends BaseResultEntity {

	private static final long serialVersionUID = 2505219266579920689L;

	private int total;
	private List<GroupListSon> data;

	public int getTotal() {
		return total;
	}

	public List<GroupListSon> getData() {
		return data;
	}

	/**
	 * 团购活动
	 */
	public static class GroupListSon implements Serializable {

		private static final long serialVersionUID = -3386415861863121753L;

		private int id;
		private String title;
		private String image;
		private String start_time;
		private String end_time;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public String getStart_time() {
			return start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

	}

}
