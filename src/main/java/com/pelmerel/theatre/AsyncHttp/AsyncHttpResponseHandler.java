package com.pelmerel.theatre.AsyncHttp;

/**
 * Answer handler for AsyncHttpClient: onSuccess/onFailure run on the thread that made it.
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
