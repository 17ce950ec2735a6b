/*
 * Keeps a single error log file under NewKTVOrder/Log on the SD card path from FileUtils, and can
 * append a line to it, read it whole, or delete it. The path is rebuilt from getLogPath on every
 * call.
 */
package com.cynonex.newktvorder.utils;

import android.content.Context;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地错误日志：保存在SD卡NewKTVOrder/Log/目录下
 */
public class LogManager {
	private static final String TAG = LogManager.class.getSimpleName();

	private static final String LOG_FILE_NAME = "error.log";

	/** 日志目录，以分隔符结尾 */
	private static String getLogPath() {
		return FileUtils.getSDCardPath() + "NewKTVOrder" + File.separator + "Log" + File.separator;
	}

	/** 读取错误日志，没有日志时返回空串 */
	public static String readErrorLog(Context context) throws IOException {
		File file = new File(getLogPath() + LOG_FILE_NAME);
		if (!file.exists()) {
			return "";
		}
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks until end of stream, then decodes all bytes as UTF-8 at once.
			// This keeps multibyte characters that span two chunks intact.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when reading fails, and the IOException still reaches the
			// caller.
			in.close();
		}
	}

	/** 删除错误日志 */
	public static void deleteErrorLog() {
		String path = getLogPath() + LOG_FILE_NAME;
		if (FileUtils.checkFileExists(path)) {
			FileUtils.deleteFile(path);
		}
	}

	/** 追加一条错误日志 */
	public static void writeErrorLog(String log) {
		File dir = new File(getLogPath());
		if (!dir.exists()) {
			// If the directory cannot be created, opening the file below fails and ends up in the
			// catch.
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			// true opens the file in append mode, so each call adds one line after the earlier
			// ones.
			out = new FileOutputStream(new File(dir, LOG_FILE_NAME), true);
			out.write((log + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// Write failures are only logged, never thrown, so this can be called from error paths
			// without extra handling.
			EvLog.e(TAG, "写错误日志失败:" + e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					EvLog.e(TAG, "关闭错误日志失败:" + e.toString());
				}
			}
		}
	}
}
