/*
 * Carries one summary row of a review as a serializable bean: a series name, a score, support and
 * reply counts, several int ids, a name string and three text fields. Getters and setters pass
 * values straight through with no validation.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

public class PraiseEssenceEntity implements Serializable {
	/**
	 * Fixed id for Java serialization. Changing it makes instances serialized under the old id
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7310940305573595415L;
	
	private String car_series;
	/**
	 * Int fields read 0 when never set, so a missing count or id cannot be told apart from a real
	 * zero.
	 */
	private int score;
	private int support;
	private int cid;
	private int mid;
	private int ccid;
	private String mname;
	private int replys;
	private String youdian;
	private String quedian;
	private String head;
	
	public String getCar_series() {
		return car_series;
	}
	public void setCar_series(String car_series) {
		this.car_series = car_series;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getSupport() {
		return support;
	}
	public void setSupport(int support) {
		this.support = support;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public int getCcid() {
		return ccid;
	}
	public void setCcid(int ccid) {
		this.ccid = ccid;
	}
	public String getMname() {
		return mname;
	}
	public void setMname(String mname) {
		this.mname = mname;
	}
	public int getReplys() {
		return replys;
	}
	public void setReplys(int replys) {
		this.replys = replys;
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
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	
}
