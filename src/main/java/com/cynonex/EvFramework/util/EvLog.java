/*
 * Thin wrapper over android.util.Log; the single-argument variants log under the fixed tag EvLog.
 */
package com.cynonex.EvFramework.util;

import android.util.Log;

/**
 * 日志输出，单参数方法使用默认标签
 */
public class EvLog {
	/** 默认标签 */
	private static final String TAG = "EvLog";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" instead of passing null to Log.
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		// Debug has only the default-tag form.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
