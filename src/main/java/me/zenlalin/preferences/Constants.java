/*
 * Holds the keys that GenericPreferenceFragment matches against its "settings" argument.
 */
package me.zenlalin.preferences;

public class Constants {


	// Setting names
	public static final String SETTING_ACCOUNT = "prefs_account";
	public static final String SETTING_PRIVACY = "prefs_privacy";
	public static final String SETTING_APP = "prefs_app";

}
