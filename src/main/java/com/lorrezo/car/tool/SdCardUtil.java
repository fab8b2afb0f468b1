/*
 * Returns a path for fileName inside praiseCar/imgcache on external storage and creates the folder
 * on every call; mkdirs does nothing when the folder already exists.
 */
package com.lorrezo.car.tool;

import android.os.Environment;

import java.io.File;

/**
 * 存储卡路径
 */
public class SdCardUtil {

	/** 存储卡/praiseCar/imgcache/fileName，目录不存在时创建 */
	public static String setFileDownLoadPath(String fileName) {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/praiseCar/imgcache/";
		new File(dir).mkdirs();
		return dir + fileName;
	}
}
