/*
 * Formats a Date as text with a caller-given pattern in the default locale.
 */
package com.cynonex.EvFramework.util.lang;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/** 按格式输出日期 */
	public static String dateFormat(Date date, String pattern) {
		// SimpleDateFormat keeps mutable state, so one is built per call rather than shared.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
