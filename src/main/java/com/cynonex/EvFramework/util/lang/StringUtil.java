/*
 * Null-tolerant helpers for parsing, splitting and matching strings.
 */
package com.cynonex.EvFramework.util.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 是否为null或空串 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 转为整数，无法转换时返回0 */
	public static int toInt(String s) {
		try {
			// Null, blank and non-integer text all fall back to 0: " 12 " gives 12, but "12.5"
			// gives 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 转为浮点数，无法转换时返回0 */
	public static float toFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/** 按分隔符拆分为列表，空串返回空列表 */
	public static List<String> splitToList(String separator, String s) {
		List<String> list = new ArrayList<String>();
		if (!isEmpty(s)) {
			// Pattern.quote makes the separator literal, so "." or "|" split as plain characters.
			// split drops trailing empty pieces: "a,,b," gives [a, "", b].
			list.addAll(Arrays.asList(s.split(Pattern.quote(separator))));
		}
		return list;
	}

	/** text中是否包含key */
	public static boolean strPos(String text, String key) {
		return text != null && key != null && text.contains(key);
	}
}
