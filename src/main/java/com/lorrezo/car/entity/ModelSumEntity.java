/*
 * Adds no fields, so each listed dealer has id, company, address and tel.
 */
package com.lorrezo.car.entity;

/**
 * 车型综述中的经销商，与经销商同一结构
 */
public class ModelSumEntity extends CarlineDealerResultEntity {

	private static final long serialVersionUID = 2813886870001657600L;

}
