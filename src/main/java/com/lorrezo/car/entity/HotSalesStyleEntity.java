/*
 * Adds nothing beyond StyleResultEntity; it only gives hot-sales styles their own type.
 */
package com.lorrezo.car.entity;

/**
 * 热销榜的级别，与级别同一结构
 */
public class HotSalesStyleEntity extends StyleResultEntity {

	private static final long serialVersionUID = -8761621023237986360L;

}
