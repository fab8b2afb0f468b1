/*
 * Formats epoch milliseconds with a caller-given pattern in the default time zone; a new formatter
 * per call avoids sharing a SimpleDateFormat, which is not thread-safe.
 */
package com.lorrezo.car.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeTool {

	/** 毫秒时间按pattern（如"yyyy-MM-dd HH:mm:ss"）格式化 */
	public static String millisToString(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
