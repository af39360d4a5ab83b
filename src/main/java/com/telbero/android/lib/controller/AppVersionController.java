/*
 * Builds a field map from the configured app identifier and the given version, then POSTs it
 * through ErrorReporter.post on a new thread. setActivity must run first, because the activity is
 * the context passed to the error reporter.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.util.Log;

import com.telbero.android.app.SGAppFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>AppVersionController</code> sends the app version to the API server.
 *
 */
public class AppVersionController {
	private Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * POSTs the app identifier and the version off the main thread. A failure
	 * goes to the error reporter at Log.ERROR.
	 */
	public void sendAppVersion(String version) {
		final String url = SGAppFactory.getApiUrl() + "/app_version";
		final Map<String, Object> fields = new HashMap<>();
		fields.put("appIdentifier", SGAppFactory.getAppIdentifier());
		fields.put("version", version);
		// Fetched on the calling thread, before the background thread starts, so the thread only
		// uses it.
		final ErrorReporter errorReporter = ErrorReporter.getInstance(activity);
		new Thread(() -> {
			try {
				ErrorReporter.post(url, fields);
			} catch (IOException e) {
				errorReporter.report(Log.ERROR, "AppVersionController", "sending the app version failed", e);
			}
		}).start();
	}
}
