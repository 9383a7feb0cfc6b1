package com.pelmerel.theatre.AsyncHttp;

/**
 * Request parameters (text and files) for AsyncHttpClient.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
