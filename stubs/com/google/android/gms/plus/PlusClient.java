// Stand-in for Google Play services' PlusClient, used by GoogleSignInActivity, Sharer, UserData and ChatActivity; not the real SDK.
// Signs in only the account set by setAccount (a test or a run); with none, connect fails without a resolution.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import org.json.JSONObject;

public class PlusClient {
	static String AccountName;
	static JSONObject Me;
	final Handler Main = new Handler(Looper.getMainLooper());
	GooglePlayServicesClient.ConnectionCallbacks Callbacks;
	GooglePlayServicesClient.OnConnectionFailedListener Failed;
	boolean Connected;

	/** The signed-in account (its e-mail) and its Google+ profile ("id", "displayName", "name":{"givenName",
	 * "middleName","familyName"}, "birthday", "image":{"url"}, "gender" (int), "currentLocation", "language"); null for none. */
	public static void setAccount(String accountName, JSONObject me) {
		AccountName = accountName;
		Me = me;
	}

	public static boolean hasAccount() {
		return AccountName != null;
	}

	public void connect() {
		final boolean ok = hasAccount();
		Main.post(new Runnable() {
			public void run() {
				Connected = ok;
				if (ok)
					Callbacks.onConnected(null);
				else
					Failed.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
			}
		});
	}

	public void disconnect() {
		Connected = false;
	}

	public boolean isConnected() {
		return Connected;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void loadPeople(final OnPeopleLoadedListener listener, String... personIds) {
		final JSONObject me = Me;
		Main.post(new Runnable() {
			public void run() {
				if (Connected)
					listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SUCCESS), new PersonBuffer(new Person(me)), null);
				else
					listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED), null, null);
			}
		});
	}

	public interface OnPeopleLoadedListener {
		void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken);
	}

	public static class Builder {
		PlusClient Client = new PlusClient();

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failed) {
			Client.Callbacks = callbacks;
			Client.Failed = failed;
		}

		public Builder setActions(String... actions) {
			return this;
		}

		public PlusClient build() {
			return Client;
		}
	}
}
