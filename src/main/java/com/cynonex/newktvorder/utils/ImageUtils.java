/*
 * Converts bitmaps to JPEG bytes or Base64 text, and shrinks a bitmap by re-encoding it at falling
 * JPEG quality. All encoding goes through Bitmap.compress into an in-memory stream.
 */
package com.cynonex.newktvorder.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：JPEG编码、Base64与压缩
 */
public class ImageUtils {

	private static final int MAX_SIZE = 100 * 1024;// 压缩后的最大字节数

	/** 位图转JPEG字节 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Uses quality 100, the largest JPEG output; bm must not be null here.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/** 位图转Base64字符串（JPEG），位图为空时返回空串 */
	public static String getBitmapStrBase64(Bitmap bm) {
		if (bm == null) {
			return "";
		}
		// NO_WRAP keeps the whole string on one line with no line breaks.
		return Base64.encodeToString(Bitmap2Bytes(bm), Base64.NO_WRAP);
	}

	/** 按路径读取位图，文件不存在或无法解码时返回null */
	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 降低JPEG质量压缩图片，直到不超过100K */
	public static Bitmap compressImage(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down 100, 90, and so on to 10, so there are at most nine re-encodes. If
		// quality 10 is still over MAX_SIZE, that result is kept anyway. The bitmap decoded from
		// these bytes keeps the original width and height; only the image detail is reduced.
		while (baos.size() > MAX_SIZE && quality > 10) {
			baos.reset();
			quality -= 10;
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
