// Stand-in for the Facebook SDK 3.x Session, used by LogInActivity, SetUserData, UserData and Sharer; not the real SDK.
// Signs in only the account set by setAccount (a test or a run); with none, opening fails.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class Session {
	static JSONObject Account;
	static List<String> Granted;
	static Session Active;
	SessionState State = SessionState.CLOSED;
	List<String> Permissions = new ArrayList<String>();

	/** The signed-in Facebook profile (graph "me" fields) and the permissions it grants; null for none. */
	public static void setAccount(JSONObject profile, String... permissions) {
		Account = profile;
		Granted = Arrays.asList(permissions);
	}

	public static Session getActiveSession() {
		return Active;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session s = Active = new Session();
		final Exception e;
		if (Account != null) {
			s.State = SessionState.OPENED;
			s.Permissions.addAll(Granted);
			e = null;
		} else {
			s.State = SessionState.CLOSED_LOGIN_FAILED;
			e = new Exception("No Facebook account on this device");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.call(s, s.State, e);
			}
		});
		return s;
	}

	public boolean isOpened() {
		return State == SessionState.OPENED;
	}

	public List<String> getPermissions() {
		return Permissions;
	}

	/** The user accepts: the requested permissions are added to the session. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		Permissions.addAll(request.Permissions);
	}

	public void closeAndClearTokenInformation() {
		State = SessionState.CLOSED;
		Permissions.clear();
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		List<String> Permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			Permissions = permissions;
		}
	}
}
