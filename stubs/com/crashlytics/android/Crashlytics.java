// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), used by Register, UserData and the sign-in screens; not the real SDK, only logs.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	public static void setString(String key, String value) {
		Log.d("Crashlytics", key + "=" + value);
	}

	public static void logException(Throwable throwable) {
		Log.d("Crashlytics", "exception", throwable);
	}
}
