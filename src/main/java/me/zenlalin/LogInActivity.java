/*
 * Routes the user from the entry screen to Facebook sign-in, the Google sign-in screen, an
 * anonymous chat or the room list. The Google and anonymous buttons finish this screen after
 * starting the next one, so back does not return here. The Facebook path branches on the
 * "RegistredWithFacebook" flag in the "Chattie" preferences. The first time, it fetches the
 * profile and opens the picture screen. Later sign-ins log in through SocialOrganizer, set
 * UserReady and go straight to the chat.
 */
package me.zenlalin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.facebook.SessionState;
import com.galvelor.utils.Analytics;

import me.zenlalin.preferences.ChangePicActivity;
import me.zenlalin.profiles.SetUserData;
import me.zenlalin.rooms.PickARoomActivity;
import me.zenlalin.social.GoogleSignInActivity;
import me.zenlalin.social.SocialOrganizer;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The launcher: sign in with Facebook or Google, chat anonymously, or open the chat rooms.
 */
public class LogInActivity extends Activity {
	public SocialOrganizer SocialNetworks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		SocialNetworks = new SocialOrganizer(getApplicationContext());

		findViewById(R.id.facebook_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FacebookLogIn();
			}
		});
		findViewById(R.id.google_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LogInActivity.this, GoogleSignInActivity.class));
				finish();
			}
		});
		findViewById(R.id.anonymous_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.loggedInAnonymous();
				startActivity(new Intent(LogInActivity.this, ChatActivity.class));
				finish();
			}
		});
		findViewById(R.id.chat_rooms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the one button that does not finish the screen, so back from the room
				// list returns here.
				startActivity(new Intent(LogInActivity.this, PickARoomActivity.class));
			}
		});
	}

	/**
	 * Opens a Facebook session. The first time the profile is fetched and registered
	 * (SetUserData) and the user picks a picture; later the user goes straight to the chat.
	 */
	public void FacebookLogIn() {
		// Passing true lets the Facebook SDK show its login UI when no session is cached.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Any callback where the session is not open shows the error toast and leaves this
				// screen in place for another try.
				if (!session.isOpened()) {
					Toast.makeText(getApplicationContext(), "تعذر تسجيل الدخول باستخدام فيسبوك", Toast.LENGTH_LONG).show();
					return;
				}
				if (!getSharedPreferences("Chattie", MODE_PRIVATE).getBoolean("RegistredWithFacebook", false)) {
					try {
						SetUserData.GetDataFromFacebook(session, getApplicationContext());
					} catch (ConnectTimeoutException e) {
						Toast.makeText(getApplicationContext(), "خطأ في الاتصال, حاول مرة اخرى", Toast.LENGTH_LONG).show();
						return;
					}
					Analytics.registerdWithFacebook();
					startActivity(new Intent(LogInActivity.this, ChangePicActivity.class));
				} else {
					SocialNetworks.LogIn("Facebook");
					Crashlytics.setString("LoggedIn", "Yes");
					Analytics.loggedInWithFacebook();
					// UserReady is set before ChatActivity starts, because this branch skips the
					// profile fetch done on first registration.
					GlobalVariables.UserReady = true;
					startActivity(new Intent(LogInActivity.this, ChatActivity.class));
				}
				// Both successful branches reach this point after starting their next screen. The
				// error returns above skip it.
				finish();
			}
		});
	}
}
