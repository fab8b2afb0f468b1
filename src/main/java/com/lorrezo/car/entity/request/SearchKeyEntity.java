/*
 * Serializable wrapper for one keywords string, set only in the constructor and read through
 * `getKeywords`, since there is no setter.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

/**
 * 搜索关键字，也是热词列表项
 */
public class SearchKeyEntity implements Serializable {

	private static final long serialVersionUID = 7236602385744446028L;

	private String keywords;

	public SearchKeyEntity(String keywords) {
		super();
		this.keywords = keywords;
	}

	public String getKeywords() {
		return keywords;
	}

}
