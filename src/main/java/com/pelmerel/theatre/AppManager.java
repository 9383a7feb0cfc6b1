package com.pelmerel.theatre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities the app has open (App reports them) so the app can close all of them.
 */
public class AppManager {

	private static final AppManager INSTANCE = new AppManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open activity. */
	public void appExit() {
		// Loops over a copy so that removeActivity, reached through the destroy callback, cannot
		// change the list while it is being walked.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared at once, because destroy callbacks arrive later. Removing an activity that is no
		// longer in the list then does nothing.
		activities.clear();
	}
}
