package com.lorrezo.car.entity;

/**
 * Response that adds a single pwd_token string to the common status fields of BaseResultEntity.
 */
public class FindPswResultEntity extends BaseResultEntity{
	
	private static final long serialVersionUID = 1111185968105225626L;

	private String pwd_token;

	public String getPwd_token() {
		return pwd_token;
	}

	public void setPwd_token(String pwd_token) {
		this.pwd_token = pwd_token;
	}

}
