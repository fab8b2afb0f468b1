/*
 * Holds four strings for a demo list row, filled only through the four-argument constructor. The
 * no-argument constructor leaves all four null.
 */
package com.lorrezo.car.entity;

/**
 * 演示用的列表数据
 */
public class Bean {

	private String title;
	private String desc;
	private String phone;
	private String time;

	public Bean() {
		super();
	}

	public Bean(String title, String desc, String phone, String time) {
		super();
		this.title = title;
		this.desc = desc;
		this.phone = phone;
		this.time = time;
	}

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		return time;
	}

}
