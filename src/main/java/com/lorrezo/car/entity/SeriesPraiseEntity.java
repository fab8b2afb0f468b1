/*
 * Adds no fields, so series praise rows reuse ModelPraiseEntity entirely.
 */
package com.lorrezo.car.entity;

/**
 * 车系口碑，与车型口碑同一结构
 */
public class SeriesPraiseEntity extends ModelPraiseEntity {

	private static final long serialVersionUID = 8305014138437142472L;

}
