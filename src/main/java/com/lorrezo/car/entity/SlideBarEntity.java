/*
 * Holds one channel's id and name. The name-only constructor leaves channel_id at 0, so new
 * SlideBarEntity(name).getChannel_id() returns 0.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 频道/标签栏的一项
 */
public class SlideBarEntity implements Serializable {

	private static final long serialVersionUID = -2331008639077372733L;

	private int channel_id;
	private String channel_name;

	public SlideBarEntity(String channel_name) {
		super();
		this.channel_name = channel_name;
	}

	public SlideBarEntity(int channel_id, String channel_name) {
		super();
		this.channel_id = channel_id;
		this.channel_name = channel_name;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

}
