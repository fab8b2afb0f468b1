/*
 * Wraps one page of pushed news as NewPushListSon items under list. Each item holds id, title, a
 * single thumb string, source, an int reviews count and the subject flag. ConsultEntity, by
 * contrast, holds a list of thumbnails and a long review count.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻推送列表，total为页数
 */
public class NewPushReturnEntity extends BaseResultEntity {

	private static final long serialVersionUID = 3135726869359969297L;

	private int total;
	private List<NewPushListSon> list;

	public int getTotal() {
		return total;
	}

	public List<NewPushListSon> getList() {
		return list;
	}

	/**
	 * 推送的新闻，subject为是否专题
	 */
	public static class NewPushListSon implements Serializable {

		private static final long serialVersionUID = 7639355536218106106L;

		private int id;
		private String title;
		private String thumb;
		private String source;
		private int reviews;
		private boolean subject;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getThumb() {
			return thumb;
		}

		public String getSource() {
			return source;
		}

		public int getReviews() {
			return reviews;
		}

		public boolean isSubject() {
			return subject;
		}

	}

}
