/*
 * Response with the user's name, head image string, message count, token status and a push_news
 * int, next to the inherited status fields. The ints default to 0 and nothing here fixes what
 * their values mean, so readers of token_status and push_news depend on the values the sender
 * uses.
 */
package com.lorrezo.car.entity;

/**
 * 个人中心返回的信息
 *
 */
public class PersonInfoReturnEntity extends BaseResultEntity {
	private static final long serialVersionUID = 1262685961105200000L;
	
	private String  uname;
	private String  head;
	private int     my_msg;    // 消息数量
	private	int     token_status;	// token 是否有效
	private int     push_news;
	
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public int getMy_msg() {
		return my_msg;
	}
	public void setMy_msg(int my_msg) {
		this.my_msg = my_msg;
	}
	
	public int getToken_status() {
		return token_status;
	}
	public void setToken_status(int token_status) {
		this.token_status = token_status;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}

	public int getPush_news() {
		return push_news;
	}

	public void setPush_news(int push_news) {
		this.push_news = push_news;
	}


	
}
