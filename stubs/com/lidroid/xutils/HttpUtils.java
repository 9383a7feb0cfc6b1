// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: sends the request with HttpURLConnection on
// a background thread and reports the answer (UTF-8 text) or the failure on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private static final int TIMEOUT = 15000;

	/**
	 * This stub's send returns nothing, whereas xUtils 2's returns an HttpHandler that can cancel
	 * the request; it also never retries or caches, unlike the library's default retries and GET
	 * cache.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					int code = conn.getResponseCode();
					if (code >= 300) {
						error = new HttpException(code + " " + conn.getResponseMessage());
					} else {
						try (InputStream in = conn.getInputStream()) {
							body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
						}
					}
				} catch (IOException e) {
					error = new HttpException(e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String result = body;
				final HttpException failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
