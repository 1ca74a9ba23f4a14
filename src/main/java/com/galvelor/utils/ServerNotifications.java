package com.galvelor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Notices of the app service server (updates): a notification that opens the url */
public class ServerNotifications {

	private static final int ID = 2;

	public static void addNotification(Context context, String msg, String url) {
		Notifications.post(context, ID, msg, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void playRingtone(Context context) {
		Notifications.playRingtone(context);
	}
}
