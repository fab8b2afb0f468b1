/*
 * Holds the answer to an update check: a status flag, the version name and integer version_code, a
 * download_url, the log text and isforced. The boolean getters use is-prefixed names, so isforced
 * is read through isIsforced.
 */
package com.lorrezo.car.entity;

/**
 * 版本更新检查结果
 */
public class CheckUpdateReturnEntity extends BaseResultEntity {

	private static final long serialVersionUID = -7143281131355086472L;

	private boolean status;
	private String version;
	private int version_code;
	private String download_url;
	private String log;
	private boolean isforced;

	public boolean isStatus() {
		return status;
	}

	public String getVersion() {
		return version;
	}

	public int getVersion_code() {
		return version_code;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getLog() {
		return log;
	}

	public boolean isIsforced() {
		return isforced;
	}

}
