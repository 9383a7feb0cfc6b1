// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils: loads an image URL in the background,
// decodes it and shows it on the main thread. A null or failing URL leaves the view as it is; if the
// view was asked for another URL meanwhile (recycled list rows), the older image is not shown.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	/** The URL each view was last asked to show; used on the main thread only. */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	private final Handler mMain = new Handler(Looper.getMainLooper());

	/**
	 * The context is unused. This stub caches nothing and downloads every URL anew, while xUtils
	 * keeps memory and disk caches.
	 */
	public BitmapUtils(Context context) {
	}

	public void display(final ImageView view, final String url) {
		if (url == null) {
			WANTED.remove(view);
			return;
		}
		WANTED.put(view, url);
		LOADER.execute(() -> {
			Bitmap bitmap = null;
			try (InputStream in = new URL(url).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				// leave the view as it is
			}
			final Bitmap result = bitmap;
			mMain.post(() -> {
				if (result != null && url.equals(WANTED.get(view))) {
					view.setImageBitmap(result);
				}
			});
		});
	}
}
