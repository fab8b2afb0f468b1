/*
 * Wraps one page of site messages as MsgSon items under list. Each message holds content and
 * created_at as strings plus the status flag read through isStatus. None of these can be changed
 * here, so the read state on these objects is never updated.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 站内信列表，total为页数
 */
public class PersonCenterReturnEntity extends BaseResultEntity {

	private static final long serialVersionUID = 1322003937072595167L;

	private int total;
	private List<MsgSon> list;

	public int getTotal() {
		return total;
	}

	public List<MsgSon> getList() {
		return list;
	}

	/**
	 * 站内信，status为是否已读
	 */
	public static class MsgSon implements Serializable {

		private static final long serialVersionUID = -8969932741811410312L;

		private boolean status;
		private String content;
		private String created_at;

		public boolean isStatus() {
			return status;
		}

		public String getContent() {
			return content;
		}

		public String getCreated_at() {
			return created_at;
		}

	}

}
