/*
 * Posts and cancels the chat's status-bar notification and plays the default notification sound.
 * post builds a notification for any id and tap intent, and ServerNotifications reuses it with its
 * own id. addNotification and removeNotification share ID, so a new chat message replaces the
 * previous notice instead of stacking, and one cancel clears it.
 */
package com.galvelor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import me.zenlalin.ChatActivity;
import me.zenlalin.R;

/** The notification of a message that arrives while the chat is in the background */
public class Notifications {

	/**
	 * addNotification and removeNotification share this id, and cancel removes only a notification
	 * posted under it.
	 */
	private static final int ID = 1;

	public static void addNotification(Context context, String msg) {
		// FLAG_ACTIVITY_SINGLE_TOP makes a tap reuse a ChatActivity already on top instead of
		// starting a second copy.
		post(context, ID, msg, new Intent(context, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	/** Posts notification id with msg; a tap starts open */
	static void post(Context context, int id, String msg, Intent open) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a notification must name a channel. Creating the "chat" channel again on
		// each post leaves an existing channel in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("chat", "شاتي", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "chat");
		} else {
			builder = new Notification.Builder(context);
		}
		// setAutoCancel removes the notification once it is tapped.
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("شاتي").setContentText(msg).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.build());
	}

	public static void playRingtone(Context context) {
		// null when the device has no notification sound
		Ringtone tone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (tone != null) {
			tone.play();
		}
	}

	public static void removeNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ID);
	}
}
