/*
 * Holds the full detail of one car review as plain mutable state: owner facts such as purchase
 * time, mileage, area, price and dealer, a list of photo strings, a text field per aspect, an int
 * score per aspect, and a total. Each field is read and written only through its own getter and
 * setter. Nothing is checked or derived, so the code that fills the object decides every value.
 * These fields are added to whatever BaseResultEntity carries.
 */
package com.lorrezo.car.entity;

import java.util.List;

public class PraiseDetailEntity extends BaseResultEntity {

	private static final long serialVersionUID = 7562304904229793201L;
	
	/**
	 * String fields stay null until set, and no getter substitutes a default, so callers that
	 * display them must handle null.
	 */
	private String car_name;
	private  String current_fuel;
	private String buy_time;
	/**
	 * Mileage is held as an int, so a value never set reads back as 0, the same as a real zero
	 * reading. A value past Integer.MAX_VALUE cannot be stored.
	 */
	private  int drivekm;
	private  String area;
	private String price;
	private String dealer;
	/**
	 * The setter stores the caller's list reference and the getter hands that same reference back,
	 * so changes made through either side show up in this object. It stays null until set.
	 */
	private List<String> photo_list;
	private  int	cid;
	private String	feel;
	private String	reason;
	/**
	 * Aspects pair a text field with an int score field, for example space with space_score. The
	 * two are set independently, and nothing keeps them in step.
	 */
	private String	space;
	private int	space_score;
	private	String	power;
	private int	power_score;
	private	String	control;
	private int	control_score;
	private	String	fuel;
	private int	fuel_score;
	private	String	exterior;
	private	String	trim;
	private	String	quality;
	private	String	customer;
	private	String	remark;
	private	String	car_title;
	private	String	head;
	private String youdian;
	private String	quedian;
	/**
	 * Set on its own like the other scores. Nothing here computes it from the per-aspect scores,
	 * so it can disagree with them when callers supply mismatched values.
	 */
	private int	total_score;
	private	int customer_score;
	private	int	quality_score;
	private	int	exterior_score;
	private	int	trim_score;
	
	public String getCar_name() {
		return car_name;
	}
	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	public String getCurrent_fuel() {
		return current_fuel;
	}
	public void setCurrent_fuel(String current_fuel) {
		this.current_fuel = current_fuel;
	}
	public String getBuy_time() {
		return buy_time;
	}
	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}
	public int getDrivekm() {
		return drivekm;
	}
	public void setDrivekm(int drivekm) {
		this.drivekm = drivekm;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDealer() {
		return dealer;
	}
	public void setDealer(String dealer) {
		this.dealer = dealer;
	}
	public List<String> getPhoto_list() {
		return photo_list;
	}
	public void setPhoto_list(List<String> photo_list) {
		this.photo_list = photo_list;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getFeel() {
		return feel;
	}
	public void setFeel(String feel) {
		this.feel = feel;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getSpace() {
		return space;
	}
	public void setSpace(String space) {
		this.space = space;
	}
	public int getSpace_score() {
		return space_score;
	}
	public void setSpace_score(int space_score) {
		this.space_score = space_score;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public int getPower_score() {
		return power_score;
	}
	public void setPower_score(int power_score) {
		this.power_score = power_score;
	}
	public String getControl() {
		return control;
	}
	public void setControl(String control) {
		this.control = control;
	}
	public int getControl_score() {
		return control_score;
	}
	public void setControl_score(int control_score) {
		this.control_score = control_score;
	}
	public String getFuel() {
		return fuel;
	}
	public void setFuel(String fuel) {
		this.fuel = fuel;
	}
	public int getFuel_score() {
		return fuel_score;
	}
	public void setFuel_score(int fuel_score) {
		this.fuel_score = fuel_score;
	}
	public String getExterior() {
		return exterior;
	}
	public void setExterior(String exterior) {
		this.exterior = exterior;
	}
	public String getTrim() {
		return trim;
	}
	public void setTrim(String trim) {
		this.trim = trim;
	}
	public String getQuality() {
		return quality;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCar_title() {
		return car_title;
	}
	public void setCar_title(String car_title) {
		this.car_title = car_title;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getYoudian() {
		return youdian;
	}
	public void setYoudian(String youdian) {
		this.youdian = youdian;
	}
	public String getQuedian() {
		return quedian;
	}
	public void setQuedian(String quedian) {
		this.quedian = quedian;
	}
	public int getTotal_score() {
		return total_score;
	}
	public void setTotal_score(int total_score) {
		this.total_score = total_score;
	}
	public int getCustomer_score() {
		return customer_score;
	}
	public void setCustomer_score(int customer_score) {
		this.customer_score = customer_score;
	}
	public int getQuality_score() {
		return quality_score;
	}
	public void setQuality_score(int quality_score) {
		this.quality_score = quality_score;
	}
	public int getExterior_score() {
		return exterior_score;
	}
	public void setExterior_score(int exterior_score) {
		this.exterior_score = exterior_score;
	}
	public int getTrim_score() {
		return trim_score;
	}
	public void setTrim_score(int trim_score) {
		this.trim_score = trim_score;
	}

}
