// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest: only its method names are
// used (the app sends GET requests only).
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET here. xUtils also has POST, PUT, DELETE and others.
		 */
		GET
	}
}
