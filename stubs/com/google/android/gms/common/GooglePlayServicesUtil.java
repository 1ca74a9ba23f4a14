// Stand-in for Google Play services' GooglePlayServicesUtil, used by GoogleSignInActivity; not the real SDK.
// Play services count as present only while a Google account is set (PlusClient.setAccount).
package com.google.android.gms.common;

import android.content.Context;

import com.google.android.gms.plus.PlusClient;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return PlusClient.hasAccount() ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}
}
