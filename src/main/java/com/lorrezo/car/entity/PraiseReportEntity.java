/*
 * Holds ten text fields of a review report on top of BaseResultEntity, each with a plain getter
 * and setter and no checks.
 */
package com.lorrezo.car.entity;

public class PraiseReportEntity extends BaseResultEntity {

	private static final long serialVersionUID = 9091132221757555141L;

	/**
	 * Every field is a String, and none has an int score beside it as in PraiseDetailEntity. Each
	 * stays null until its setter is called.
	 */
	private String youdian;

	private String quedian;

	private String neishi;

	private String kongjian;

	private String dongli;

	private String caokong;

	private String youhao;

	private String waiguan;

	private String shouhou;

	private String anquan;

	/**
	 * Accessors only copy the reference in and out. Nothing trims, checks or combines values.
	 */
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

	public String getNeishi() {
		return neishi;
	}

	public void setNeishi(String neishi) {
		this.neishi = neishi;
	}

	public String getKongjian() {
		return kongjian;
	}

	public void setKongjian(String kongjian) {
		this.kongjian = kongjian;
	}

	public String getDongli() {
		return dongli;
	}

	public void setDongli(String dongli) {
		this.dongli = dongli;
	}

	public String getCaokong() {
		return caokong;
	}

	public void setCaokong(String caokong) {
		this.caokong = caokong;
	}

	public String getYouhao() {
		return youhao;
	}

	public void setYouhao(String youhao) {
		this.youhao = youhao;
	}

	public String getWaiguan() {
		return waiguan;
	}

	public void setWaiguan(String waiguan) {
		this.waiguan = waiguan;
	}

	public String getShouhou() {
		return shouhou;
	}

	public void setShouhou(String shouhou) {
		this.shouhou = shouhou;
	}

	public String getAnquan() {
		return anquan;
	}

	public void setAnquan(String anquan) {
		this.anquan = anquan;
	}
}
