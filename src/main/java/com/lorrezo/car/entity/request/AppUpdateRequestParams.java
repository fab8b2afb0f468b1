/*
 * Carries an integer version code and a system string, both fixed at construction with no
 * accessors.
 */
package com.lorrezo.car.entity.request;

public class AppUpdateRequestParams {
	private int version_code;
	private String system;

	public AppUpdateRequestParams(int version_code, String system) {
		super();
		this.version_code = version_code;
		this.system = system;
	}

}
