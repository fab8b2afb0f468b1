/*
 * Carries a single flag, read through isFavorites, that tells whether the item is in the
 * favorites.
 */
package com.lorrezo.car.entity;

/**
 * 收藏状态
 */
public class CollectionStatusEntity extends BaseResultEntity {

	private static final long serialVersionUID = -7392445254953715390L;

	private boolean favorites;

	public boolean isFavorites() {
		return favorites;
	}

}
