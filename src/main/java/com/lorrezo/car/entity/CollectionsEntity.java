/*
 * Describes one favorite entry: the entry's own id, plus the favorited object's sid and type, and
 * title, cover, prices, level and create_time for display. The constructor sets only sid, title,
 * cover and prices. An entry built in code therefore has id 0, type 0 (none of the listed kinds),
 * and null level and create_time.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 收藏项，type 1车系 2车型 3文章，sid为被收藏对象的id
 */
public class CollectionsEntity implements Serializable {

	private static final long serialVersionUID = -982596967739917447L;

	private int id;
	private int sid;
	private int type;
	private String title;
	private String cover;
	private String prices;
	private String level;
	private String create_time;

	public CollectionsEntity(int sid, String title, String cover, String prices) {
		super();
		this.sid = sid;
		this.title = title;
		this.cover = cover;
		this.prices = prices;
	}

	public int getId() {
		return id;
	}

	public int getSid() {
		return sid;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getPrices() {
		return prices;
	}

	public String getLevel() {
		return level;
	}

	public String getCreate_time() {
		return create_time;
	}

}
