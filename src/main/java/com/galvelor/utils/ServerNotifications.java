package com.galvelor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import me.zenlalin.R;

/** Notices of the app service server (updates): a notification that opens the url */
public class ServerNotifications {

	private static final int ID = 2;
	private static final String CHANNEL = "server";

	public static void addNotification(Context context, String msg, String url) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "شاتي", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("شاتي")
				.setContentText(msg)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open,
						Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		manager.notify(ID, builder.build());
	}

	public static void playRingtone(Context context) {
		// null when the device has no default sound
		Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null)
			ringtone.play();
	}
}
