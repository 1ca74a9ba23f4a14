/*
 * Static flags, shared across activities, that record whether user and stranger data are ready,
 * plus the settings activity class picked once for the device's API level.
 */
package me.zenlalin;

import android.os.Build;

import me.zenlalin.preferences.AboveAPI11;
import me.zenlalin.preferences.BelowAPI11;

public class GlobalVariables {

	public static boolean UserReady, StrangerReady, doneLoadingUserData;

	/** The settings screen for this API level */
	public static Class<?> API = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? BelowAPI11.class : AboveAPI11.class;
}
