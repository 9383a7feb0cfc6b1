/*
 * Each getter and saver opens the same private preferences file through sp() and reads or writes
 * one key. Saves use commit(), which writes to disk before returning, so a call on the main thread
 * waits for the write.
 */
package com.pelmerel.theatre.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the "user_info" preferences (SplashActivity reads the
 * same file).
 */
public class SPUtils {

	private static final String NAME = "user_info";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		// Each save opens a fresh editor and commits only this one key.
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		// A key stored under another type throws ClassCastException rather than returning
		// defValue.
		return sp(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}
}
