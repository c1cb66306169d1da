// Stand-in for Google Analytics' EasyTracker: sends nothing, only logs the activity it is handed.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "activityStart " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "activityStop " + activity.getLocalClassName());
	}
}
