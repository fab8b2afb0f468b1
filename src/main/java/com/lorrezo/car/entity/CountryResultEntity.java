/*
 * Pairs a country's cid with its title. With no constructor or setter, an instance built in code
 * keeps cid 0 and a null title.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 国别
 */
public class CountryResultEntity implements Serializable {

	private static final long serialVersionUID = 5777128640240704589L;

	private int cid;
	private String title;

	public int getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

}
