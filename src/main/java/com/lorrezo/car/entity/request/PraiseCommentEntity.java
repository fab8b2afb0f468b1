/*
 * Serializable holder for a comment: a pid, a mid and content, plus optional source id, source
 * content and source mid.
 */
package com.lorrezo.car.entity.request;

import java.io.Serializable;

public class PraiseCommentEntity implements Serializable{

	private static final long serialVersionUID = -8476112976252698879L;
	private int pid;
	private int src_id;
	private String src_content;
	/**
	 * src_mid is a String, while mid is an int, so the two cannot be compared directly.
	 */
	private String src_mid;
	private String content;
	private int mid;
	
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getSrc_id() {
		return src_id;
	}
	public void setSrc_id(int src_id) {
		this.src_id = src_id;
	}
	public String getSrc_content() {
		return src_content;
	}
	public void setSrc_content(String src_content) {
		this.src_content = src_content;
	}
	public String getSrc_mid() {
		return src_mid;
	}
	public void setSrc_mid(String src_mid) {
		this.src_mid = src_mid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The full constructor sets all six fields, including the three source fields.
	 */
	public PraiseCommentEntity(int pid, int src_id, String src_content,
			String src_mid, String content, int mid) {
		super();
		this.pid = pid;
		this.src_id = src_id;
		this.src_content = src_content;
		this.src_mid = src_mid;
		this.content = content;
		this.mid = mid;
	}
	
	/**
	 * The short constructor leaves src_id at zero and src_content and src_mid null. Only pid,
	 * content and mid carry values.
	 */
	public PraiseCommentEntity(int pid, String content, int mid) {
		super();
		this.pid = pid;
		this.content = content;
		this.mid = mid;
	}
	/**
	 * Leaves every field at its default, zero or null, until the setters run.
	 */
	public PraiseCommentEntity() {
		super();
	}
	
	
}
