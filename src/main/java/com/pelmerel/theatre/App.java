/*
 * Registers activity lifecycle callbacks at startup so each created activity is added to
 * AppManager's list and each destroyed one is removed, which lets AppManager.appExit finish every
 * activity still open. It also holds one Volley RequestQueue, built on first use, for requests
 * passed to addToRequestQueue.
 */
package com.pelmerel.theatre;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * The application: one Volley request queue for the app, and the list of open activities kept
 * in AppManager.
 */
public class App extends Application {

	/** TimeButton's countdown times, kept while the app runs. */
	public static Map<String, Long> map;

	/**
	 * Null until the first addToRequestQueue call, then reused for every later request.
	 */
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Only the created and destroyed callbacks do work here; the other five are left empty.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				AppManager.getAppManager().addActivity(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				AppManager.getAppManager().removeActivity(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * The request is queued at once; only the first call pays for building the queue.
	 */
	public <T> void addToRequestQueue(Request<T> request) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		mRequestQueue.add(request);
	}
}
