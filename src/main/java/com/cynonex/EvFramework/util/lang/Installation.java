/*
 * Gives the app a per-install identifier. The first call writes a random UUID string to a file in
 * the app's files directory, and later calls return the text read from it, cached for the process.
 * The value lasts as long as that file does.
 */
package com.cynonex.EvFramework.util.lang;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装标识：首次生成随机UUID并保存在应用私有文件中
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	/** 获取安装标识 */
	public static synchronized String getID(Context c) {
		if (sID == null) {
			File installation = new File(c.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				// Read back even right after writing, so the returned ID is always the file's
				// content.
				sID = readInstallationFile(installation);
			} catch (IOException e) {
				// IO failure surfaces unchecked, so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		try {
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			return new String(bytes, "UTF-8");
		} finally {
			f.close();
		}
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
