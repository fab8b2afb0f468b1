/*
 * Describes one comment on a news article: comment_id, the commenter's head_pic and name, content
 * and created_at, floor and hits. reply_name and reply_content quote the comment being answered
 * but carry no id, so only the earlier comment's name and text are available.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 新闻评论，reply_*为被回复的评论
 */
public class NewsCommentEntity implements Serializable {

	private static final long serialVersionUID = 5594340652498580098L;

	private int comment_id;
	private String head_pic;
	private String name;
	private String content;
	private String created_at;
	private String reply_name;
	private String reply_content;
	private int floor;
	private int hits;

	public int getComment_id() {
		return comment_id;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getReply_name() {
		return reply_name;
	}

	public String getReply_content() {
		return reply_content;
	}

	public int getFloor() {
		return floor;
	}

	public int getHits() {
		return hits;
	}

}
