/*
 * Turns a notification id into a shop page URL under the code base and loads it in the activity
 * given through setActivity, which must be set first.
 */
package com.telbero.android.lib.controller.push;

import com.telbero.android.app.SGAppFactory;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * <code>PushNotificationController</code> opens the page of a push
 * notification in the main content.
 *
 */
public class PushNotificationController {
	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	public void openNotification(String notificationId) {
		activity.loadUrl(SGAppFactory.getCodeBase() + "notifications/" + notificationId);
	}
}
