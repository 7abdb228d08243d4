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
import android.util.Log;

import com.rentevo.zenonia3.global.talvetro.R;

/**
 * Receives the alarm set by NexusUtilsV9.setLocalPushNotification and posts the notification.
 * Tapping it opens the callback URL (or the game when there is none).
 */
public class LocalPushReceiver extends BroadcastReceiver
{
	private static final String TAG = "LocalPushReceiver";

	/** Broadcast action and extras, shared with NexusUtilsV9. */
	static final String ACTION_LOCAL_PUSH 		= "com.rentevo.nexus2.v9.LOCAL_PUSH";
	static final String EXTRA_PUSH_ID 			= "pushId";
	static final String EXTRA_TITLE 			= "title";
	static final String EXTRA_SENDER 			= "sender";
	static final String EXTRA_MESSAGE 			= "message";
	static final String EXTRA_CALLBACK_URL 		= "callbackUrl";

	private static final String CHANNEL_ID 		= "local_push";
	private static final String CHANNEL_NAME 	= "Game notices";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if( intent == null || !intent.hasExtra(EXTRA_PUSH_ID) ) {
			Log.w(TAG, "onReceive: no push id, ignored");
			return;
		}

		int pushId 			= intent.getIntExtra(EXTRA_PUSH_ID, 0);
		String title 		= text(intent.getStringExtra(EXTRA_TITLE));
		String sender 		= text(intent.getStringExtra(EXTRA_SENDER));
		String message 		= text(intent.getStringExtra(EXTRA_MESSAGE));
		String callbackUrl 	= text(intent.getStringExtra(EXTRA_CALLBACK_URL));

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if( nm == null ) {
			Log.e(TAG, "onReceive: no NotificationManager");
			return;
		}

		Notification.Builder builder;
		if( Build.VERSION.SDK_INT >= 26 ) {
			// creating an existing channel again changes nothing
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		else {
			builder = new Notification.Builder(context);
		}

		builder.setSmallIcon(R.drawable.icon)
			.setContentTitle(title)
			.setContentText(message)
			.setTicker(message)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true);
		if( sender.length() > 0 ) {
			builder.setSubText(sender);
		}

		PendingIntent content = contentIntent(context, pushId, callbackUrl);
		if( content != null ) {
			builder.setContentIntent(content);
		}

		try {
			nm.notify(pushId, builder.build());
		} catch (SecurityException e) {
			// notifications not allowed (API 33+ without POST_NOTIFICATIONS)
			Log.e(TAG, "onReceive: cannot post notification " + pushId + ": " + e);
		}
	}

	// Opens the callback URL; without one it opens the game.
	private static PendingIntent contentIntent(Context context, int pushId, String callbackUrl)
	{
		Intent open;
		if( callbackUrl.length() > 0 ) {
			open = new Intent(Intent.ACTION_VIEW, Uri.parse(callbackUrl));
		}
		else {
			open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if( open == null ) {
				return null;
			}
		}
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, pushId, open,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static String text(String s)
	{
		return ( s != null ) ? s : "";
	}
}
