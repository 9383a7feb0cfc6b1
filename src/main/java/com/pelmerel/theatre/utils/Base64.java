package com.pelmerel.theatre.utils;

/**
 * Standard Base64 text of bytes (the passwords sent at login and registration).
 */
public class Base64 {

	public static String encode(byte[] data) {
		// Standard alphabet, '=' padding, no line breaks; e.g. "abc" gives "YWJj".
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
