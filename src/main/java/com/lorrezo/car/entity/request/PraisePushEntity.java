/*
 * Serializable holder for the fields of one car review. It groups ids for the finished car, the
 * model and the city, numeric purchase details, and free-text pros, cons, impressions and reasons.
 * It also holds seven pairs of a text comparison with an integer score: space, power, control,
 * fuel, exterior, trim and customer. Values arrive either through the 29-argument constructor or
 * through the no-argument constructor followed by the setters. No method checks or derives any
 * value; every getter returns exactly what was last stored.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class PraisePushEntity implements Serializable {

	private static final long serialVersionUID = 8283958381889535848L;
	private int ccid;// 成车id
	private int mid;// 车型id
	private int aid;// 城市id
	/**
	 * Whole-number int, so any fractional amount must be rounded or scaled by the caller before it
	 * is set.
	 */
	private int price;// 实购价格
	private int dealer;// 经销商
	private int area;// 地域
	/**
	 * Plain int. The class does no unit conversion and no range check.
	 */
	private int drivekm;// 行驶公里
	private String mname;// 车型名称
	private String youdian;// 车型车系优点
	private String quedian;// 车型车系缺点
	private String feel;// 整体感受
	private String reason;// 选择理由
	/**
	 * Each text field from here down is followed by its matching int score, and no range is
	 * enforced, so a negative or very large score is kept as given.
	 */
	private String space;// 感受对比
	private int space_score;// 空间评分
	private String power;// 感受对比
	private int power_score;// 动力评分
	private String control;// 感受对比
	private int control_score;// 操控评分
	private String fuel;// 感受对比
	private int fuel_score;// 油耗评分
	private String exterior;// 感受对比
	private int exterior_score;// 外观评分
	private String trim;// 感受对比
	private int trim_score;// 内饰评分
	private String customer;// 感受对比
	private int customer_score;// 售后服务评分
	/**
	 * Free text with no length or null check.
	 */
	private String remark;// 其他注释信息
	/**
	 * current_fuel and buy_time are Strings, unlike the int drivekm. No parsing or format check
	 * happens, so any text is accepted.
	 */
	private String current_fuel;// 当前油耗
	private String buy_time;// 购车时间
	
	

	/**
	 * The accessors for the last two fields come first in the class but behave like every other
	 * getter and setter.
	 */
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

	public int getCcid() {
		return ccid;
	}

	/**
	 * Setters store the argument unchanged, with no validation, trimming or null check.
	 */
	public void setCcid(int ccid) {
		this.ccid = ccid;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDealer() {
		return dealer;
	}

	public void setDealer(int dealer) {
		this.dealer = dealer;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public int getDrivekm() {
		return drivekm;
	}

	public void setDrivekm(int drivekm) {
		this.drivekm = drivekm;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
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

	public int getExterior_score() {
		return exterior_score;
	}

	public void setExterior_score(int exterior_score) {
		this.exterior_score = exterior_score;
	}

	public String getTrim() {
		return trim;
	}

	public void setTrim(String trim) {
		this.trim = trim;
	}

	public int getTrim_score() {
		return trim_score;
	}

	public void setTrim_score(int trim_score) {
		this.trim_score = trim_score;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public int getCustomer_score() {
		return customer_score;
	}

	public void setCustomer_score(int customer_score) {
		this.customer_score = customer_score;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The parameters follow the field order, with current_fuel and buy_time last, for 29 in all.
	 * Many neighbouring parameters share a type, so a swap still compiles. For example,
	 * space_score is the 14th argument and power_score the 16th. Exchanging them stores each score
	 * under the other aspect without any error.
	 */
	public PraisePushEntity(int ccid, int mid, int aid, int price, int dealer,
			int area, int drivekm, String mname, String youdian,
			String quedian, String feel, String reason, String space,
			int space_score, String power, int power_score, String control,
			int control_score, String fuel, int fuel_score, String exterior,
			int exterior_score, String trim, int trim_score,
			String customer, int customer_score, String remark ,String current_fuel, String buy_time) {
		super();
		// Each argument is copied straight into its field. A null String argument leaves that
		// field null.
		this.ccid = ccid;
		this.mid = mid;
		this.aid = aid;
		this.price = price;
		this.dealer = dealer;
		this.area = area;
		this.drivekm = drivekm;
		this.mname = mname;
		this.youdian = youdian;
		this.quedian = quedian;
		this.feel = feel;
		this.reason = reason;
		this.space = space;
		this.space_score = space_score;
		this.power = power;
		this.power_score = power_score;
		this.control = control;
		this.control_score = control_score;
		this.fuel = fuel;
		this.fuel_score = fuel_score;
		this.exterior = exterior;
		this.exterior_score = exterior_score;
		this.trim = trim;
		this.trim_score = trim_score;
		this.customer = customer;
		this.customer_score = customer_score;
		this.remark = remark;
		this.current_fuel = current_fuel;
		this.buy_time = buy_time;
	}

	/**
	 * Leaves all int fields at zero and all String fields null, so the setters must fill in every
	 * value that is needed.
	 */
	public PraisePushEntity() {
		super();
	}

}
