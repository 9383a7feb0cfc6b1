/*
 * Holds one Apache HTTP CookieStore in a public static field, shared across the process and null
 * until something assigns it.
 */
package com.pelmerel.theatre.ui;

import org.apache.http.client.CookieStore;

public class MyCookieStore {
	public static CookieStore cookieStore = null;
}
