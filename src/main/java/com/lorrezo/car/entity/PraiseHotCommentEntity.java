/*
 * Describes one comment on a praise post: its id, the commenter's mid, head and mname, the content
 * and create_time, floor and support. src_content and src_mname quote the comment being answered
 * and carry no id. NewsCommentEntity holds similar data under other names, for example hits there
 * and support here.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 口碑评论，src_*为被回复的评论
 */
public class PraiseHotCommentEntity implements Serializable {

	private static final long serialVersionUID = -4949164006026479417L;

	private int id;
	private int mid;
	private String head;
	private String mname;
	private String content;
	private String create_time;
	private String src_content;
	private String src_mname;
	private int floor;
	private int support;

	public int getId() {
		return id;
	}

	public int getMid() {
		return mid;
	}

	public String getHead() {
		return head;
	}

	public String getMname() {
		return mname;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getSrc_content() {
		return src_content;
	}

	public String getSrc_mname() {
		return src_mname;
	}

	public int getFloor() {
		return floor;
	}

	public int getSupport() {
		return support;
	}

}
