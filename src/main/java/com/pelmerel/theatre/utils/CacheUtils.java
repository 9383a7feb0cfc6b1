/*
 * Caches JSON text per URL in app-private files. saveJsonData writes the text to a file named from
 * Md5Utils.encode of the URL plus ".json", and readJsonData reads that same file back, so both
 * calls must be given the identical URL string.
 */
package com.pelmerel.theatre.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 缓存工具
 *
 */
public final class CacheUtils {

	/**
	 * 保存数据
	 * @param context
	 * @param url
	 * @param json
	 * @throws Exception
	 */
	public static void saveJsonData(Context context, String url, String json) throws Exception {
		String fileName = Md5Utils.encode(url) + ".json";
		// MODE_PRIVATE replaces any earlier file of the same name instead of appending to it.
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		fos.write(json.getBytes());
		fos.close();
	}
	
	public static String readJsonData(Context context, String url) throws Exception {
		String fileName = Md5Utils.encode(url) + ".json";
		// openFileInput throws FileNotFoundException when nothing has been saved yet for this URL.
		FileInputStream fis = context.openFileInput(fileName);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int temp = -1;
		byte[] buffer = new byte[1024];
		while((temp = fis.read(buffer)) != -1){
			bos.write(buffer,0,temp);
		}
		// getBytes in saveJsonData and toString here both use the platform default charset, so the
		// text round-trips unchanged.
		String json = new String(bos.toString());
		bos.close();
		fis.close();
		return json;
	}
}
