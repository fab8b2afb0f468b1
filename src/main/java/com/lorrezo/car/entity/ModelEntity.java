/*
 * Identifies one model by model_id and title. With no constructor or setters, an instance made in
 * code keeps model_id 0.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * 车型
 */
public class ModelEntity implements Serializable {

	private static final long serialVersionUID = -4251089138202148383L;

	private int model_id;
	private String title;

	public int getModel_id() {
		return model_id;
	}

	public String getTitle() {
		return title;
	}

}
