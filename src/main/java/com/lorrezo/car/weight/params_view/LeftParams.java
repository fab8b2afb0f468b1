/*
 * Plain bean pairing a show string with a sign string, each with a getter and setter.
 */
package com.lorrezo.car.weight.params_view;

/**
 * 对比车辆参数左边map数据
 */
public class LeftParams {
	private String show;
	private String sign;
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
