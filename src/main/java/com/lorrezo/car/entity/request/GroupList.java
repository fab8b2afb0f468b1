/*
 * Serializable holder for a page number and a city string, fixed at construction with no
 * accessors.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class GroupList implements Serializable{
	private static final long serialVersionUID = -2485399921627487250L;
	private int page;
	private String city;

	public GroupList( int page, String city) {
		super();
		this.page = page;
		this.city = city;
	}
	

}
