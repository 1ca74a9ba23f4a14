/*
 * The settings screen for devices below Honeycomb loads the preference XML screens straight into
 * one list. The account section appears only when the "LoggedIn" extra is true, and every entry is
 * backed by the "Chattie" preferences.
 */
package me.zenlalin.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import me.zenlalin.ChatActivity;
import me.zenlalin.R;

public class BelowAPI11 extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before addPreferencesFromResource so the loaded preferences read and
		// write the "Chattie" file instead of the default one.
		getPreferenceManager().setSharedPreferencesName("Chattie");
		if (getIntent().getBooleanExtra("LoggedIn", false)) {
			addPreferencesFromResource(R.xml.preference_account);
		}
		addPreferencesFromResource(R.xml.preference_privacy);
		addPreferencesFromResource(R.xml.preference_app);
	}

	@Override
	public void onBackPressed() {
		// Back always starts a new ChatActivity, because the screen that opened settings has
		// finished.
		startActivity(new Intent(this, ChatActivity.class));
		finish();
	}
}
