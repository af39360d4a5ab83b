package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app10233.R;
import com.telbero.android.lib.push.PushMessageHandler;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * <code>GcmIntentService</code> takes the intent, checks the type of message
 * and shows an appropriate notification
 *
 */
public class GcmIntentService extends IntentService implements PushMessageHandler {
	/* members */
	private NotificationManager notificationManager;
	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	protected String tag = getClass().getSimpleName();
	private boolean tabletMode;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Updates the tablet mode flag to indicate, if we are a tablet app and
	 * running on a tablet device
	 */
	private void updateTabletMode() {
		// All three must hold: a screen of size large or bigger, API level 11 or higher, and the
		// isTabletApp resource set to true. SGStartupPage and SGActivityMain use the same test,
		// and SGStartupPage disables the other main activity, so the notification has to target
		// the one still enabled.
		if (isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp)) {
			tabletMode = true;
		} else {
			tabletMode = false;
		}
	}

	/**
	 * Put the GCM message into a notification and post it.
	 */
	private void showNotification(Bundle extras) {
		// get the notification manager
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The "telbero" extra is the notification id. Without it, nothing is posted.
		String notificationId = extras.getString("telbero");

		if (notificationId != null) {

			String notificationTitle = extras.getString("title");
			String notificationText = extras.getString("text");
			Bundle notificationBundle = new Bundle();
			// Only the id is forwarded. SGActivityMain.checkPushMessage reads it back under the
			// same "telbero" key.
			notificationBundle.putString("telbero", notificationId);

			Log.i(tag, "building notification with notificationId: " + notificationId);
			Intent notificationIntent;
			if (tabletMode) {
				notificationIntent = new Intent(this, SGActivityTablet.class);
			} else {
				notificationIntent = new Intent(this, SGActivitySmartphone.class);
			}
			notificationIntent.putExtras(notificationBundle);
			// An existing instance is brought to the top and gets this intent through onNewIntent,
			// which runs checkPushMessage again.
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// The id's hash is the request code, so each id gets its own PendingIntent.
			// FLAG_UPDATE_CURRENT replaces the extras when the same id arrives again.
			PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId.hashCode(),
					notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setContentTitle(notificationTitle).setContentText(notificationText)
					.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.telbero_icon));

			// API 19 and below get the app icon; later versions get the cart icon.
			if (isKitKatOrBelow()) {
				builder.setSmallIcon(R.drawable.telbero_icon);
			} else {
				builder.setSmallIcon(R.drawable.push_shopping_cart_icon);
			}

			builder.setContentIntent(contentIntent);

			// Tag plus hash identifies the notification. A repeated id replaces the earlier one
			// instead of adding a second.
			notificationManager.notify(notificationId, notificationId.hashCode(), builder.build());

		} else {
			Log.w(tag, "can not perform sendNotificationTest() => notificationId is null.");
		}

	}

	private static boolean isSdkAtLeast(int minSdkVersion) {
		return Build.VERSION.SDK_INT >= minSdkVersion;
	}

	private static boolean isKitKatOrBelow() {
		// Includes KITKAT itself.
		return Build.VERSION_CODES.KITKAT >= Build.VERSION.SDK_INT;
	}

	@SuppressWarnings("deprecation")
	private boolean isScreenSizeAtLeast(int minScreenSize) {
		// Size constants are ordered, so masking and comparing with >= also accepts every larger
		// size.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= minScreenSize;
	}

	private static boolean isHoneycombOrLater() {
		return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
	}

	private boolean isLargeScreen() {
		return isScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(tag, "GCMIntentService - onHandleIntent");
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// A message with empty extras is ignored, but the wake lock below is still released.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type and ignore any message
			 * types we're not interested in or don't recognize. Only regular
			 * messages are shown as a notification.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.e(tag, "PushMessageType : Error");

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.i(tag, "PushMessageType : Deleted");

			} else {
				// Any type other than a regular message is dropped without a notification.
				if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
					Log.i(tag, "It is regular message type. Send notification...");
					// This must run before showNotification, which picks the target activity from
					// tabletMode.
					updateTabletMode();
					showNotification(extras);
				}
			}

		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
