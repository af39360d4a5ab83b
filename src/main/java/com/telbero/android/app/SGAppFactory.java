/*
 * Keeps the app configuration in static fields, so there is one per process, filled by init from
 * an activity and read by the reporters, controllers and views. init must run before any getter or
 * getSettings is used. The identifier and API URL setters can override the configured values
 * later, and every reader sees the new value on its next call.
 */
package com.telbero.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbero.android.lib.controller.AppVersionController;
import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.push.PushNotificationController;

/**
 * <code>SGAppFactory</code> holds the app configuration and the settings, and
 * creates the controllers.
 *
 */
public class SGAppFactory {
	private static Context context;
	private static String serverApiKey;
	private static String authority;
	private static String codeBase;
	private static boolean debug;
	private static boolean tabletApp;
	private static String appIdentifier;
	private static String apiUrl;

	public static void init(Context appContext, String serverApiKey, String authority, String codeBase, boolean debug,
			boolean tabletApp, String appIdentifier, String apiUrl) {
		// Keeps the application context rather than the activity passed in, so the static field
		// does not hold a destroyed activity.
		SGAppFactory.context = appContext.getApplicationContext();
		SGAppFactory.serverApiKey = serverApiKey;
		SGAppFactory.authority = authority;
		SGAppFactory.codeBase = codeBase;
		SGAppFactory.debug = debug;
		SGAppFactory.tabletApp = tabletApp;
		SGAppFactory.appIdentifier = appIdentifier;
		SGAppFactory.apiUrl = apiUrl;
	}

	public static SharedPreferences getSettings() {
		// Throws a NullPointerException if init has not run, because context is still null.
		return context.getSharedPreferences("sg_settings", Context.MODE_PRIVATE);
	}

	public static PushNotificationController getPushNotificationController() {
		// Each call builds a new controller with no activity set, so the caller must call
		// setActivity before opening anything.
		return new PushNotificationController();
	}

	public static DeepLinkController getDeepLinkController() {
		return new DeepLinkController();
	}

	public static AppVersionController getAppVersionController() {
		return new AppVersionController();
	}

	public static String getServerApiKey() {
		return serverApiKey;
	}

	public static String getCodeBase() {
		return codeBase;
	}

	public static String getAppIdentifier() {
		return appIdentifier;
	}

	public static void setAppIdentifier(String appIdentifier) {
		SGAppFactory.appIdentifier = appIdentifier;
	}

	public static String getApiUrl() {
		return apiUrl;
	}

	public static void setApiUrl(String apiUrl) {
		SGAppFactory.apiUrl = apiUrl;
	}
}
