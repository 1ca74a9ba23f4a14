/*
 * Decides on each launch whether to ask the user to rate the app, keeping its state in the private
 * "apprater" preferences. Every call before the user opts out counts the launch and records the
 * first-launch time. The dialog appears only once both LAUNCHES_UNTIL_PROMPT launches and
 * DAYS_UNTIL_PROMPT whole days are reached. Rating opens the store page and stops further prompts,
 * later restarts both counts, and never stops prompts for good.
 */
package com.galvelor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(final Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		final SharedPreferences.Editor editor = prefs.edit();
		// The count is stored before the thresholds are checked, so launches that end without a
		// prompt still add up: the sixth launch stores 6 and returns at the check below.
		final int launches = prefs.getInt("launch_count", 0) + 1;
		editor.putInt("launch_count", launches);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first launch is recorded yet. The first call stores the current time, so
		// days is 0 and no prompt can appear on that day.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();
		// Integer division keeps whole days only, so 71 hours after the first launch gives 2,
		// which is still under the threshold of 3.
		final long days = (System.currentTimeMillis() - firstLaunch) / (24 * 60 * 60 * 1000);
		// Either shortfall alone skips the prompt. For example, 10 launches on day 1 or 5 launches
		// on day 8 both return here.
		if (launches < LAUNCHES_UNTIL_PROMPT || days < DAYS_UNTIL_PROMPT) {
			return;
		}

		new AlertDialog.Builder(mContext)
				.setTitle(Messages.getString("AppRater.title"))
				.setMessage(Messages.getString("AppRater.message"))
				.setPositiveButton(Messages.getString("AppRater.rate"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(goToMarket());
						Analytics.appRated(days, launches);
						// This reuses the editor from the start of the method after its earlier
						// commit. Only the opt-out flag is written here.
						editor.putBoolean("dontshowagain", true).commit();
					}
				})
				.setNeutralButton(Messages.getString("AppRater.later"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Count again from now
						editor.putInt("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
					}
				})
				.setNegativeButton(Messages.getString("AppRater.never"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean("dontshowagain", true).commit();
					}
				}).show();
	}

	public static Intent goToMarket() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=me.zenlalin"));
	}
}
