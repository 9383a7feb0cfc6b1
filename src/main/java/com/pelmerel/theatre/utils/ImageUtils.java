package com.pelmerel.theatre.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelmerel.theatre.view.CircleImageDrawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers.
 */
public class ImageUtils {

	/**
	 * Loads the image at url off the main thread and shows it round in the view. A null url or a
	 * failed load leaves the view as it is.
	 */
	public static void setCiecleImage(final String url, final ImageView view, Context context) {
		if (url == null || view == null) {
			return;
		}
		// Main-looper handler, because the view may only be touched on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// Also null when the data is not a decodable image, so the view keeps its old
				// image.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageDrawable(new CircleImageDrawable(bitmap));
					}
				});
			}
		}).start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each wait is capped at 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, including a timeout, ends as null.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
