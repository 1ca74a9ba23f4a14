/*
 * Keeps sign-in and sharing state as boolean keys in a private preference file, and every write is
 * committed immediately. LogIn first clears all network flags, so at most one of "Facebook" and
 * "Google" is set by it. CurrentNetwork reads the flags back, and the other getters expose them
 * one at a time.
 */
package me.zenlalin.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class SocialOrganizer {

	/**
	 * The network passed to the last LogIn or Register call, used only to build keys.
	 */
	private String SOCIAL_NETWORK;
	private Context AppContext;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SocialOrganizer(Context context) {
		AppContext = context;
		preferences = AppContext.getSharedPreferences("Chattie",
				Context.MODE_PRIVATE);
		// One editor is shared by all writes, and each write path ends with commit.
		editor = preferences.edit();
	}

	public void LogIn(String Network) {
		SOCIAL_NETWORK = Network;
		LogOut();
		editor.putBoolean("LoggedIn", true);
		editor.putBoolean(SOCIAL_NETWORK, true);
		editor.commit();
	}

	public void Register(String Network) {
		SOCIAL_NETWORK = Network;
		// For example, Register("Google") writes "RegistredWithGoogle", the key
		// GoogleSignInActivity checks.
		editor.putBoolean("RegistredWith" + SOCIAL_NETWORK, true);
		editor.commit();
	}

	public void LogOut() {
		editor.putBoolean("LoggedIn", false);
		editor.putBoolean("Facebook", false);
		editor.putBoolean("Google", false);
		editor.commit();
	}

	public void LogOutFacebook() {
		editor.putBoolean("LoggedIn", false);
		editor.putBoolean("Facebook", false);
		editor.commit();
	}

	public void LogOutGoogle() {
		editor.putBoolean("LoggedIn", false);
		editor.putBoolean("Google", false);
		editor.commit();
	}

	/**
	 * Facebook is checked before Google; "Error" means LoggedIn is true while neither network flag
	 * is set.
	 */
	public String CurrentNetwork() {
		boolean LoggedIn = preferences.getBoolean("LoggedIn", false);
		boolean Facebook = preferences.getBoolean("Facebook", false);
		boolean Google = preferences.getBoolean("Google", false);
		if (LoggedIn == true) {
			if (Facebook == true)
				return "Facebook";
			if (Google == true)
				return "Google";
			else
				return "Error";
		} else
			return "NotLoggedIn";
	}

	public boolean isLoggedIn() {
		return preferences.getBoolean("LoggedIn", false);
	}

	public boolean hasShared() {
		return preferences.getBoolean("Shared", false);
	}

	public boolean hasPlusedOne() {
		return preferences.getBoolean("GPlusedOne", false);
	}

	public void Shared() {
		editor.putBoolean("Shared", true);
		editor.commit();
	}

	public void PlusedOne() {
		editor.putBoolean("GPlusedOne", true);
		editor.commit();
	}

	public boolean isFacebookOnline() {
		return preferences.getBoolean("Facebook", false);
	}

	public boolean isGoogleOnline() {
		return preferences.getBoolean("Google", false);
	}

	public boolean isFacebookInstalled(Context activity) {

		boolean installed = false;
		try {
			// Throws NameNotFoundException when the package is not installed, which yields false.
			activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
