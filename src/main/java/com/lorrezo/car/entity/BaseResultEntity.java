/*
 * Holds the status fields shared by the response entities here: a numeric error code, a status
 * string and an error message. Being Serializable passes that trait on to every subclass, and each
 * subclass declares its own serialVersionUID.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

public class BaseResultEntity implements Serializable{
	
	private static final long serialVersionUID = 1262685961105225626L;
	
	private int 	error_code;
	private String 	return_status;
	private String  error_msg;
	
	
	public int getError_code() {
		return error_code;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	public String getReturn_status() {
		return return_status;
	}
	public void setReturn_status(String return_status) {
		this.return_status = return_status;
	}
	public String getError_msg() {
		return error_msg;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
}
