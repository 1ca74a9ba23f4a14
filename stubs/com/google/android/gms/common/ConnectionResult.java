// Stand-in for Google Play services' ConnectionResult, used by GoogleSignInActivity; not the real SDK. Never carries a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0, SERVICE_MISSING = 1, SERVICE_DISABLED = 3, SIGN_IN_REQUIRED = 4, NETWORK_ERROR = 7,
			INTERNAL_ERROR = 8, SERVICE_INVALID = 9, DEVELOPER_ERROR = 10, LICENSE_CHECK_FAILED = 11;
	int Code;

	public ConnectionResult(int code) {
		Code = code;
	}

	public int getErrorCode() {
		return Code;
	}

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}

	@Override
	public String toString() {
		return "ConnectionResult{" + Code + "}";
	}
}
