package com.pelmerel.theatre.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache directories.
 */
public class DataManager {

	/** Size of the internal and external cache directories, e.g. "0.0MB", "12.5KB", "3.2MB". */
	public static String getTotalCacheSize(Context context) {
		// The external cache dir can be null when storage is unavailable; it then counts as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/** Deletes everything inside the directory, keeping the directory itself. */
	public static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Emptied first, since File.delete() cannot remove a directory that still has files.
			if (file.isDirectory()) {
				deleteFilesByDirectory(file);
			}
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static String getFormatSize(long size) {
		// Under 1 MB shows KB, e.g. 12800 bytes gives 12.5KB; 0 bytes gives "0.0MB".
		if (size > 0 && size < 1024 * 1024) {
			return new BigDecimal(size / 1024.0).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		return new BigDecimal(size / 1024.0 / 1024.0).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
	}
}
