/*
 * Negation of Tool.isEmptyStr, so blank text and the word "null" also count as empty.
 */
package com.lorrezo.car.tool;

/**
 * 字符串判断
 */
public class StringUtil {

	public static boolean isNotEmpty(String str) {
		return !Tool.isEmptyStr(str);
	}
}
