// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException: why an HttpUtils request failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * No exception code is kept. xUtils offers getExceptionCode.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
