// Stand-in for Google Analytics v2 EasyTracker (com.google.analytics.tracking.android), used by ChatActivity and RoomActivity; not the real SDK, sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.d("EasyTracker", "start " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.d("EasyTracker", "stop " + activity.getLocalClassName());
	}
}
