package com.pelmerel.theatre.AsyncHttp;

/**
 * The app's HTTP client for uploads, the android-async-http client as it is.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
