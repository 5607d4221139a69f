/*
 * Creates files on external storage, making any missing parent directories first. Download files
 * go under CURRENT_PATH.
 */
package com.evtalix.healthbox.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * 下载目录（外部存储），以分隔符结尾
	 */
	public static final String CURRENT_PATH = Environment
			.getExternalStorageDirectory() + "/healthbox/";

	/**
	 * 创建文件及其所在目录
	 */
	public static File createFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			// An existing file is left as it is, not truncated.
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			DebugLog.e(TAG, "createFile " + e);
		}
		// The File is returned even if creating it failed and the error was only logged. Callers
		// should check exists().
		return file;
	}
}
