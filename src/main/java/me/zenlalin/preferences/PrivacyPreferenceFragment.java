/*
 * Shows only the privacy preference screen, stored in the same "Chattie" preferences file that
 * GenericPreferenceFragment uses, so both screens edit the same values.
 */
package me.zenlalin.preferences;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import me.zenlalin.R;

@SuppressLint("NewApi")
public class PrivacyPreferenceFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("Chattie");

		addPreferencesFromResource(R.xml.preference_privacy);
	}
}
