/*
 * Serializable bean for one slider entry: thumbnail address, target id, slider id, type and title,
 * with plain getters and setters.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

public class PicEntity implements Serializable {

	private static final long serialVersionUID = -1384361500655927866L;

	private String slider_thumb;
	private int target_id;
	private int slider_id;
	/**
	 * Defaults to 0, which PicVpAdapter treats as the special-fragment route; 1 opens the detail
	 * activity, and other values make the click do nothing.
	 */
	private int slider_type = 0;
	private String slider_title;

	public int getSlider_id() {
		return slider_id;
	}

	public void setSlider_id(int slider_id) {
		this.slider_id = slider_id;
	}

	public String getSlider_title() {
		return slider_title;
	}

	public void setSlider_title(String slider_title) {
		this.slider_title = slider_title;
	}

	public int getSlider_type() {
		return slider_type;
	}

	public void setSlider_type(int slider_type) {
		this.slider_type = slider_type;
	}

	public String getSlider_thumb() {
		return slider_thumb;
	}

	public void setSlider_thumb(String slider_thumb) {
		this.slider_thumb = slider_thumb;
	}

	public int getTarget_id() {
		return target_id;
	}

	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}

}
