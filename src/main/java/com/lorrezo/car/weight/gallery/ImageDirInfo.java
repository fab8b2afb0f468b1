/*
 * Holds one image folder's id, display name, first picture path and picture count; the folder list
 * reads them to label its rows and to load that folder's images by id.
 */
package com.lorrezo.car.weight.gallery;

class ImageDirInfo {

	private String dirId;

	private String dirName;

	private String firstPicPath;

	private int picCount = 0;

	public String getDirId() {
		return dirId;
	}

	public String getDirName() {
		return dirName;
	}

	public String getFirstPicPath() {
		return firstPicPath;
	}

	public int getPicCount() {
		return picCount;
	}

	public void setDirId(String value) {
		this.dirId = value;
	}

	public void setDirName(String value) {
		this.dirName = value;
	}

	public void setFirstPicPath(String value) {
		this.firstPicPath = value;
	}

	public void setPicCount(int value) {
		this.picCount = value;
	}

}
