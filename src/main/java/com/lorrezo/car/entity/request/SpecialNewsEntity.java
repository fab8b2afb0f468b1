/*
 * Serializable paged request for the news of one subject; unlike the other request payloads both
 * fields have setters, so one instance can be reused with a new page for the next request.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class SpecialNewsEntity implements Serializable{

	private static final long serialVersionUID = -2485393921627487250L;
	private int subject_id;
	private int page;
	public int getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public int getPage() {
		return page;
	}

	/**
	 * No range check; zero or a negative page is stored as given.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * This is the only constructor; subject_id and page are both ints, so a swap compiles.
	 */
	public SpecialNewsEntity(int subject_id, int page) {
		super();
		this.subject_id = subject_id;
		this.page = page;
	}
	
	
	

}
