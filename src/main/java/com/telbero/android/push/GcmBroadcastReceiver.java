/*
 * Redirects every received intent, with its action and extras, to GcmIntentService in this package
 * by setting its component. It starts that service through WakefulBroadcastReceiver, so a wake
 * lock keeps the device awake until the service releases it.
 */
package com.telbero.android.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * <code>GcmBroadcastReceiver</code> receives the GCM messages and hands them to
 * GcmIntentService, holding a wake lock until the service completes them.
 *
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// setComponent changes the same intent and returns it, so the service receives the
		// original message extras.
		startWakefulService(context, intent.setComponent(service));
	}
}
