/*
 * Saves a Serializable object to a file with Java serialization and reads it back; readObject
 * returns the raw object for the caller to cast.
 */
package com.cynonex.EvFramework.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象序列化到文件
 */
public class ObjectFileUtils {

	/** 写入对象，必要时创建上级目录 */
	public static void writeObject(Serializable obj, String path) throws IOException {
		File parent = new File(path).getParentFile();
		// parent is null when the path has no directory part, such as a bare file name.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(obj);
		} finally {
			// Closed in finally so the file is released even when writing throws.
			out.close();
		}
	}

	/** 读取对象 */
	public static Object readObject(String path) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
