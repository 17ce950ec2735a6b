/*
 * Static path and file helpers for the app's private directory and external storage.
 */
package com.cynonex.EvFramework.util.io;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/** 应用私有目录，以分隔符结尾 */
	public static String getMemRootDirectory(Context c) {
		// The trailing separator lets callers append a file name directly.
		return c.getFilesDir().getAbsolutePath() + File.separator;
	}

	/** SD卡是否挂载 */
	public static boolean isMountSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录，以分隔符结尾 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/** 文件是否存在 */
	public static boolean checkFileExists(String path) {
		// True for directories as well as files.
		return new File(path).exists();
	}

	/** 删除文件 */
	public static boolean deleteFile(String path) {
		// Returns false when nothing was deleted, such as for a missing file or a non-empty
		// directory.
		return new File(path).delete();
	}
}
