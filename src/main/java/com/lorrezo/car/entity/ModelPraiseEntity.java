package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * Serializable bean for a single praise record: a praise id, total, advantage and shortcoming
 * text, head picture, name, reply and support counts, score and series. The int fields start at 0
 * and the String fields at null, so a record whose fields are never set reads as zeros and nulls.
 * The accessors only get and set, with no validation.
 */
public class ModelPraiseEntity implements Serializable {

	private static final long serialVersionUID = -2901078757631823050L;

	private int         praise_id=0;        //点赞id
	/**
	 * Plain int with no rule about what it counts; it is set independently of replies and support.
	 */
	private int 	    total=0;
	private String      advantage=null;
	private String      head_pic=null;
    private String 	    name=null;
	private int 		replies=0;
	/**
	 * The score is held as text, so any numeric use has to parse it and deal with null.
	 */
	private String 	    score=null;
	private String 	    series=null;
	private String 	    shortcoming=null;
	private int 		support=0;
	
	
	

	public int getPraise_id() {
		return praise_id;
	}

	public void setPraise_id(int praise_id) {
		this.praise_id = praise_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSupport() {
		return support;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public String getShortcoming() {
		return shortcoming;
	}

	public void setShortcoming(String shortcoming) {
		this.shortcoming = shortcoming;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	

}
