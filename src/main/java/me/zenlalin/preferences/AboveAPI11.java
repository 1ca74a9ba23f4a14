package me.zenlalin.preferences;

import android.content.Intent;
import android.preference.PreferenceActivity;

import java.util.List;

import me.zenlalin.ChatActivity;
import me.zenlalin.R;

public class AboveAPI11 extends PreferenceActivity {

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.preference_headers, target);
		// The account header comes first; it is for logged-in users only
		if (!getIntent().getBooleanExtra("LoggedIn", false)) {
			target.remove(0);
		}
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return GenericPreferenceFragment.class.getName().equals(fragmentName);
	}

	// The screen that opened the settings has finished, so leaving the headers goes back to ChatActivity
	@Override
	public void onBackPressed() {
		if (getListView().isShown()) {
			startActivity(new Intent(this, ChatActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
