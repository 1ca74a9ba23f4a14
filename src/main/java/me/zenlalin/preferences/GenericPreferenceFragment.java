/*
 * Loads one of three preference XML screens, chosen by the "settings" argument, into the shared
 * "Chattie" preferences file. The fragment needs an arguments bundle. A null or unknown key
 * matches none of the Constants and leaves -1 as the resource id.
 */
package me.zenlalin.preferences;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import me.zenlalin.R;

@SuppressLint("NewApi")
public class GenericPreferenceFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("Chattie");
		int preferenceFile_toLoad = -1;
		String settings = getArguments().getString("settings");

		if (Constants.SETTING_ACCOUNT.equals(settings)) {
			preferenceFile_toLoad = R.xml.preference_account;
		} else if (Constants.SETTING_PRIVACY.equals(settings)) {
			preferenceFile_toLoad = R.xml.preference_privacy;
		} else if (Constants.SETTING_APP.equals(settings)) {
			preferenceFile_toLoad = R.xml.preference_app;
		}

		addPreferencesFromResource(preferenceFile_toLoad);
	}
}
