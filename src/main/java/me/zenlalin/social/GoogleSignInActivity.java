/*
 * Signs the user in through a Google+ PlusClient, loads their own profile and sends them on to the
 * next screen. onCreate builds the client and checks Play Services; unusable results show error(),
 * otherwise the progress dialog is shown and a SocialOrganizer is created. onStart connects, and
 * the result arrives in onConnected or onConnectionFailed. onConnected keeps the account name and
 * loads "me"; onPeopleLoaded then stores the profile and opens ChangePicActivity for a first
 * Google sign-in or ChatActivity otherwise. The client is static and public, so Sharer reaches it
 * too.
 */
package me.zenlalin.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.galvelor.utils.Analytics;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.PersonBuffer;

import me.zenlalin.ChatActivity;
import me.zenlalin.GlobalVariables;
import me.zenlalin.LogInActivity;
import me.zenlalin.R;
import me.zenlalin.preferences.ChangePicActivity;
import me.zenlalin.profiles.SetUserData;

@SuppressLint("NewApi")
public class GoogleSignInActivity extends Activity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		PlusClient.OnPeopleLoadedListener {
	/**
	 * Assigned in onPeopleLoaded from the same private preference file SocialOrganizer uses.
	 */
	SharedPreferences pref;
	private static final int MY_ACTIVITYS_AUTH_REQUEST_CODE = 200;

	private static final String TAG = "ExampleActivity";

	/* Client used to interact with Google APIs. */
	public static PlusClient mPlusClient;

	/* Store the connection result from onConnectionFailed callbacks */
	private ConnectionResult mConnectionResult;

	/* Request code used to resolve connection failures. */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	/**
	 * Its showing state marks a sign-in in progress: onConnected dismisses it, and
	 * onConnectionFailed shows error() only while it is still visible.
	 */
	private ProgressDialog mConnectionProgressDialog;
	private SocialOrganizer SocialNetworks;
	/**
	 * Set in onConnected and later saved as the user's email.
	 */
	private String account;
	public static Context AppContext;
	public SharedPreferences.Editor editor;   

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_sign_in);
		// This activity serves as the context, the connection callbacks and the failure listener.
		mPlusClient = new PlusClient.Builder(this, this, this).setActions(
				"http://schemas.google.com/AddActivity",
				"http://schemas.google.com/BuyActivity").build();
		// On API levels above GINGERBREAD, all StrictMode thread checks are lifted, so main-thread
		// disk or network calls are not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		mConnectionProgressDialog = new ProgressDialog(this);
		mConnectionProgressDialog.setMessage("جاري تسجيل الدخول...");
		// Any status not listed below, such as SUCCESS, goes to default, and problems there
		// surface later through onConnectionFailed once onStart connects.
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		// These results mean Google sign-in cannot be used
		switch (status) {
		case ConnectionResult.DEVELOPER_ERROR:
		case ConnectionResult.INTERNAL_ERROR:
		case ConnectionResult.LICENSE_CHECK_FAILED:
		case ConnectionResult.SERVICE_DISABLED:
		case ConnectionResult.SERVICE_INVALID:
		case ConnectionResult.SERVICE_MISSING:
			mConnectionProgressDialog.dismiss();
			error();
			break;
		default:
			mConnectionProgressDialog.show();
			SocialNetworks = new SocialOrganizer(getApplicationContext());
			break;
		}
	}

	/**
	 * Shows a cancelable alert whose single button opens LogInActivity and finishes this activity;
	 * cancelling with back only closes the alert.
	 */
	public void error() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("خطأ");
		builder.setMessage("لا يمكنك تسجيل الدخول باستخدام جوجل, إذا كنت تظن ان هذا خطأنا, نرجوا ان تكتب لنا من خلال الاقتراحات");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("العودة",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent RegistrasionIntent = new Intent(
								GoogleSignInActivity.this, LogInActivity.class);
						startActivity(RegistrasionIntent);

						finish();
					}

				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate and on every return to the foreground; the result comes back through
		// onConnected or onConnectionFailed.
		mPlusClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only failures with a resolution open a resolution screen, and its outcome returns to
		// onActivityResult under REQUEST_CODE_RESOLVE_ERR. If the intent cannot be sent, connect
		// is retried directly. Any other failure while signing in shows error().
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				mPlusClient.connect();
			}
		} else if (mConnectionProgressDialog.isShowing()) {
			mConnectionProgressDialog.dismiss();
			error();
		}
		// Save the result.
		mConnectionResult = result;
		Log.d("asdsa", result.toString());

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
									Intent intent) {
		// Only a resolution that returns RESULT_OK retries; a cancelled or failed resolution does
		// nothing here.
		if (requestCode == REQUEST_CODE_RESOLVE_ERR && responseCode == RESULT_OK) {
			mConnectionResult = null;
			mPlusClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (mConnectionProgressDialog.isShowing()) {
			mConnectionProgressDialog.dismiss();
		}

		// The account name later becomes the Email field in onPeopleLoaded.
		account = mPlusClient.getAccountName();

		// "me" requests the signed-in user's own profile, and this activity receives it in
		// onPeopleLoaded.
		mPlusClient.loadPeople(GoogleSignInActivity.this, "me");
	}

	@Override
	public void onDisconnected() {
		Log.d(TAG, "disconnected");
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPeopleLoaded(ConnectionResult status,
							   PersonBuffer personBuffer, String nextPageToken) {
		Log.d("Error", Integer.toString(status.getErrorCode()));
		// Only NETWORK_ERROR and SUCCESS are handled; any other code leaves the activity on screen
		// unchanged.
		if (status.getErrorCode() == ConnectionResult.NETWORK_ERROR)
			error();
		else if (status.getErrorCode() == ConnectionResult.SUCCESS) {
			// The profile ID gets a "g" prefix, so profile ID 123 becomes g123.
			String ID = "g" + personBuffer.get(0).getId();
			String UserName = personBuffer.get(0).getDisplayName();
			String FirstName = personBuffer.get(0).getName().getGivenName();
			String MiddleName = personBuffer.get(0).getName().getMiddleName();
			String LastName = personBuffer.get(0).getName().getFamilyName();
			String Birthday = personBuffer.get(0).getBirthday();
			String proPic = personBuffer.get(0).getImage().getUrl();
			String Gender;
			// A gender of 1 maps to "male"; every other value maps to "female".
			if (personBuffer.get(0).getGender() == 1)
				Gender = "male";
			else
				Gender = "female";
			String Email = account;
			String Country = personBuffer.get(0).getCurrentLocation();
			String Locale = personBuffer.get(0).getLanguage();
			// All fields are copied into strings before the buffer is closed and released.
			personBuffer.close();
			pref = this.getApplicationContext().getSharedPreferences("Chattie",
					Context.MODE_PRIVATE);
			editor = pref.edit();
			// SocialOrganizer.Register("Google") writes this key; when it is absent or false the
			// user counts as new.
			boolean Reg = pref.getBoolean("RegistredWithGoogle", false);
			if (Reg == false) {
				Analytics.registerdWithGoogle();
				SetUserData.saveGoogleData(ID, UserName, FirstName, MiddleName,
						LastName, Gender, Birthday, Email, Country, proPic,
						Locale, this.getApplicationContext());
				// LogIn clears both network flags, then sets LoggedIn and Google.
				SocialNetworks.LogIn("Google");
				Intent SignUp = new Intent(GoogleSignInActivity.this,
						ChangePicActivity.class);
				startActivity(SignUp);
				finish();
			} else {
				SocialNetworks.LogIn("Google");
				Crashlytics.setString("LoggedIn", "Yes");
				Analytics.loggedInWithGoogle();
				GlobalVariables.UserReady = true;
				Intent LoginIntent = new Intent(GoogleSignInActivity.this,
						ChatActivity.class);
				startActivity(LoginIntent);

				finish();
			}
		}
	}
}
