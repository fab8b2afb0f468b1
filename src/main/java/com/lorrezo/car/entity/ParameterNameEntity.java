/*
 * Holds one parameter row's type, display name and sign. Each is read-only, with no constructor or
 * setters.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 参数名，type 1为分组标题，sign为ParameterResultEntity中对应的字段名
 */
public class ParameterNameEntity implements Serializable {

	private static final long serialVersionUID = 6313431823330402998L;

	private int type;
	private String name;
	private String sign;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getSign() {
		return sign;
	}

}
