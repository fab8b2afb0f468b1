/*
 * Has no fields of its own, so a signup result holds only what BaseResultEntity defines.
 */
package com.lorrezo.car.entity;

/**
 * 团购报名结果
 */
public class InActivityResultEntity extends BaseResultEntity {

	private static final long serialVersionUID = -3838579911601042189L;

}
