// Stand-in for the Facebook SDK 3.x SessionState, used by LogInActivity; not the real SDK.
package com.facebook;

public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
