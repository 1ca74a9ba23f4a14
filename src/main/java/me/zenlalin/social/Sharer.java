/*
 * Shows one reusable full-screen dialog that asks the user either to +1 the app on Google or to
 * post it to their Facebook feed, and records each completed action through SocialOrganizer. The
 * constructor builds the dialog once. showGoogle and showFacebook each replace its content and
 * cancel listener. The +1 path reuses GoogleSignInActivity's static PlusClient and starts the +1
 * intent from AuthActivity. The Facebook path either asks the active Session for publish
 * permission or sends a background feed request.
 */
package me.zenlalin.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.galvelor.utils.Analytics;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.google.android.gms.plus.PlusOneButton;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.zenlalin.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Sharer {
	/**
	 * The dialog is built from this context, so it must be able to host a window, such as an
	 * Activity.
	 */
	Context AppContext;
	SocialOrganizer SN;
	/**
	 * Launches the +1 intent and the Facebook permission request; showFacebook replaces it with
	 * its argument.
	 */
	Activity AuthActivity;
	Dialog ShareDialog;
	PlusOneButton PO;
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	public static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Set true when publish permission is requested; this class never sets it back to false.
	 */
	public static boolean pendingPublishReauthorization = false;

	/**
	 * A +1 click marks PlusedOne, closes the dialog and starts the +1 intent with request code 0.
	 */
	PlusOneButton.OnPlusOneClickListener PlusOneList = new PlusOneButton.OnPlusOneClickListener() {

		@Override
		public void onPlusOneClick(Intent intent) {
			SN.PlusedOne();
			Analytics.plusOne();
			// Any exception from dismiss is ignored so the intent still starts.
			try {
				ShareDialog.dismiss();
			} catch (Exception e) {

			}
			AuthActivity.startActivityForResult(intent, 0);
		}

	};

	public Sharer(Context Activity, Activity authActivity) {
		AppContext = Activity;
		AuthActivity = authActivity;
		ShareDialog = new Dialog(AppContext);

		// requestFeature has to come before any content is set on the dialog, which is why it runs
		// in the constructor.
		ShareDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		ShareDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SN = new SocialOrganizer(AppContext);
	}

	public void showGoogle() {
		View GooglePlusOneLayout = LayoutInflater.from(AppContext).inflate(
				R.layout.sharer_google, null);
		PO = (PlusOneButton) GooglePlusOneLayout
				.findViewById(R.id.plus_one_standard_ann_button);
		// Reconnects the shared client when it is not connected before the button is initialized.
		if (GoogleSignInActivity.mPlusClient.equals(null)
				|| GoogleSignInActivity.mPlusClient.isConnected() == false) {
			GoogleSignInActivity.mPlusClient.connect();
		}
		PO.initialize(
				"https://play.google.com/store/apps/details?id=me.newlife.ta3arof",
				PlusOneList);
		// The dialog is shared; showFacebook removes this cancel listener when it reuses the
		// dialog.
		ShareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Analytics.ignoredPlusOne();

			}

		});
		ShareDialog.setContentView(GooglePlusOneLayout);
		ShareDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ShareDialog.show();

	}

	public void showFacebook(Activity authActivity) {
		AuthActivity = authActivity;
		View FacebookShareLayout = LayoutInflater.from(AppContext).inflate(
				R.layout.sharer_facebook, null);
		Button Share = (Button) FacebookShareLayout
				.findViewById(R.id.FacebookShare);
		Share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					// Shared() runs only when the post was sent, not when permission was only
					// requested or there was no session.
					if (publishTofacebook()) {
						SN.Shared();
						Analytics.sharedOnFacebook();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

		});
		// Removes the Google cancel listener, so cancelling the Facebook dialog is not logged as
		// an ignored +1.
		ShareDialog.setOnCancelListener(null);
		ShareDialog.setContentView(FacebookShareLayout);
		ShareDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ShareDialog.show();
	}

	/**
	 * Returns true only when the feed request has been started; with no active session, or when
	 * permission must first be requested, it returns false and the dialog stays open.
	 */
	private boolean publishTofacebook() throws Exception {

		Session session = Session.getActiveSession();
		if (session != null) {
			Log.d("FacebookShare", "Session is active and not null");
			List<String> permissions = session.getPermissions();
			// For example, a session granted only public_profile lacks publish_actions, so
			// permission is requested instead of posting.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						AuthActivity, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				Log.d("FacebookShare", "parmas");
				Bundle postParams = new Bundle();
				postParams.putString("name", "شاتي على اندرويد");
				postParams.putString("caption", "اول تطبيق شات عربي");
				postParams
						.putString(
								"description",
								"قام شاتي بصنع شات فريد من نوعه يسهّل عملية الدردشة مع الآخرين حول العالم . نحن نقدّم لك دردشة عشوائية مجانية......");
				postParams.putString("link",
						"https://play.google.com/store/apps/details?id=me.chattie");
				postParams
						.putString("picture",
								"http://www.app.example/android/FacebookShareLogo.png");
				Log.d("FacebookShare", "Facebook callback");
				// Logs any error, then reads the new post's id; the id is not kept.
				Request.Callback callback = new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						Log.d("FacebookShare", "Facebook error");
						FacebookRequestError error = response.getError();
						if (error != null) {
							Log.d("FacebookShare", error.getErrorMessage()
									.toString());
						} else {
							Log.d("FacebookShare", "We're cool");
						}
						// A failed request carries no graph object
						if (response.getGraphObject() == null) {
							return;
						}
						JSONObject innerJSONObject = response.getGraphObject()
								.getInnerJSONObject();
						try {
							innerJSONObject.getString("id");
						} catch (JSONException e) {
							Log.i("FacebookShare",
									"JSON error " + e.getMessage());
						}
					}
				};
				Log.d("FacebookShare", "Facebook request");
				Request request = new Request(session, "me/feed", postParams,
						HttpMethod.POST, callback);

				// The request runs on a background task. True is returned right away, before the
				// response arrives, so the caller's Shared() does not wait for the callback.
				RequestAsyncTask task = new RequestAsyncTask(request);
				Log.d("FacebookShare", "execute");
				task.execute();
				ShareDialog.dismiss();
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty subset returns true; checking stops at the first missing element.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

}
