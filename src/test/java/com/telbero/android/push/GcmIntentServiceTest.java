/*
 * Robolectric tests of the push path. A broadcast GCM intent must reach GcmIntentService, which
 * must turn it into a notification that opens the smartphone or tablet activity with the
 * notification id. handle runs the service's intent handling directly and returns every
 * notification posted to the shadow notification manager. Each message carries its id in the
 * "telbero" extra, along with a title and text.
 */
package com.telbero.android.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static Intent message(String messageType, String notificationId) {
		// message_type and the id may be null, which is how the tests build an ordinary message
		// and an idless one.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", messageType)
				.putExtra("telbero", notificationId).putExtra("title", "Sale").putExtra("text", "Shoes at half price");
	}

	private List<Notification> handle(Intent intent) {
		// Runs the service's intent handling synchronously on the test thread, so its
		// notifications are already posted when this returns.
		Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void assertOpens(Class<?> activity, Notification notification) {
		// The shadow of the content PendingIntent gives back the Intent it was created from, so
		// the target class and extra can be checked.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(activity.getName(), opened.getComponent().getClassName());
		assertEquals("42", opened.getStringExtra("telbero"));
	}

	@Test
	public void receivedMessageBecomesNotification() {
		app.sendBroadcast(message(null, "42"));
		// The broadcast is delivered through the main looper, so idling it runs the registered
		// receiver, which starts the service.
		shadowOf(getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

		// Feeds the started intent back to the service, so this also checks that the receiver
		// passed the extras on.
		List<Notification> notifications = handle(started);
		assertEquals(1, notifications.size());
		assertEquals("Sale", shadowOf(notifications.get(0)).getContentTitle());
		assertEquals("Shoes at half price", shadowOf(notifications.get(0)).getContentText());
		// Default qualifiers give a normal screen, so the smartphone activity is expected.
		assertOpens(SGActivitySmartphone.class, notifications.get(0));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenNotificationOpensTabletActivity() {
		// The same message on a large screen must target the tablet activity, with the same id.
		assertOpens(SGActivityTablet.class, handle(message(null, "42")).get(0));
	}

	@Test
	public void errorDeletedAndIdlessMessagesPostNothing() {
		// The send_error and deleted_messages types, and a message without an id, must all post no
		// notification.
		assertTrue(handle(message("send_error", "1")).isEmpty());
		assertTrue(handle(message("deleted_messages", "1")).isEmpty());
		assertTrue(handle(message(null, null)).isEmpty());
	}
}
