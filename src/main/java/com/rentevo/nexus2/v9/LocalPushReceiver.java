/*
 * Turns the alarm broadcast into a notification. It reads the id and text extras, creates the
 * notification channel on Android O and later (older builders take no channel), and builds an
 * auto-cancelling notification whose tap opens the callback URL with an ACTION_VIEW intent.
 */
package com.rentevo.nexus2.v9;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.rentevo.zenonia3.global.talvetro.R;

/**
 * Receives the alarm set by NexusUtilsV9.setLocalPushNotification and posts the notification;
 * tapping it opens the callback URL.
 */
public class LocalPushReceiver extends BroadcastReceiver
{
	/** Broadcast action and extras, shared with NexusUtilsV9. */
	static final String ACTION_LOCAL_PUSH 		= "com.rentevo.nexus2.v9.LOCAL_PUSH";
	static final String EXTRA_PUSH_ID 			= "pushId";
	static final String EXTRA_TITLE 			= "title";
	static final String EXTRA_SENDER 			= "sender";
	static final String EXTRA_MESSAGE 			= "message";
	static final String EXTRA_CALLBACK_URL 		= "callbackUrl";

	private static final String CHANNEL_ID 		= "local_push";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing id becomes 0. The id is both the notification id and the PendingIntent request
		// code, so each id keeps its own tap target, and FLAG_UPDATE_CURRENT refreshes it with the
		// newest URL.
		int pushId = intent.getIntExtra(EXTRA_PUSH_ID, 0);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			// creating an existing channel again changes nothing
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game notices", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		else {
			builder = new Notification.Builder(context);
		}

		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(EXTRA_CALLBACK_URL)));
		// The activity is started from a receiver's context, which is not an activity, so it needs
		// a new task.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		builder.setSmallIcon(R.drawable.icon)
			.setContentTitle(intent.getStringExtra(EXTRA_TITLE))
			.setContentText(intent.getStringExtra(EXTRA_MESSAGE))
			.setSubText(intent.getStringExtra(EXTRA_SENDER))
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, pushId, open,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		// Posting under an id that is already shown replaces that notification.
		nm.notify(pushId, builder.build());
	}
}
