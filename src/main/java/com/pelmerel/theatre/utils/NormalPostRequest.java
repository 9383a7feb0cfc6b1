/*
 * Volley request that POSTs a parameter map and parses the reply body as a JSONObject. The
 * constructor stores the listener and the map. Volley calls getParams to build the form-encoded
 * body, then calls parseNetworkResponse on a worker thread to decode the bytes, and finally calls
 * deliverResponse on the main thread to hand the object to the listener. Decoding and JSON
 * failures become ParseError results and go to the error listener instead.
 */
package com.pelmerel.theatre.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalPostRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mMap;

	@SuppressWarnings("deprecation")
	public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley encodes this map as the form body; a null or empty map sends no body.
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		Response<JSONObject> success;
		try {
			// Decodes using the charset named in the response headers, so a reply declared as
			// UTF-8 is read as UTF-8.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			String headerValue = response.headers.get("Set-Cookie");// 服务端发送过来的cookie
			// parseCacheHeaders lets Volley's cache follow the server's caching headers for this
			// response.
			success = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			success = Response.error(new ParseError(e));
		} catch (JSONException je) {
			success = Response.error(new ParseError(je));
		}
		return success;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

}
