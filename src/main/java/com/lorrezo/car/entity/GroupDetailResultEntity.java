/*
 * Describes one group-buy activity for its detail page: title, image, address, area, tel and
 * series_name, plus the enroll and days counts. Every field is read-only through getters, so code
 * here can't change a loaded detail.
 */
package com.lorrezo.car.entity;

/**
 * 团购详情，enroll为报名人数，days为剩余天数
 */
public class GroupDetailResultEntity extends BaseResultEntity {

	private static final long serialVersionUID = 5521128592893951194L;

	private String title;
	private String image;
	private String address;
	private String area;
	private String tel;
	private String series_name;
	private int enroll;
	private int days;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getTel() {
		return tel;
	}

	public String getSeries_name() {
		return series_name;
	}

	public int getEnroll() {
		return enroll;
	}

	public int getDays() {
		return days;
	}

}
