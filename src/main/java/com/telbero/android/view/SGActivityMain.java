/*
 * Shared base activity for both layouts. Before the base class's onCreate it installs the crash
 * handler (outside debug mode), configures the error reporter and passes resource-based settings
 * to initAppConfig. Afterwards, the subclasses' onCreate and this class's onNewIntent send the
 * launching intent through checkPushMessage and handleDeepLink. These hand a notification id or a
 * data URI to controllers taken from SGAppFactory. A static id remembers the last opened
 * notification so that the same one is not opened twice.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app.SGAppFactory;
import com.telbero.android.app10233.R;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.CrashReporter;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.push.PushNotificationController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialogListener;

/**
 * <code>SGActivityMain</code> is the base Activity which sets up the app
 * configuration and handles opened push messages and deep links.
 *
 */
public class SGActivityMain extends SGActivityAbstract implements SGServerConfigDialogListener {

	/**
	 * Static, so it is shared by every instance and subclass in the process and survives activity
	 * recreation. It is cleared only when the process ends.
	 */
	private static String lastOpenedNotificationId;

	private void initErrorReporter() {
		errorReporter = ErrorReporter.getInstance(this);
		errorReporter.setReportUrl("https://api.vendor.example/applog/error");
		errorReporter.setLogLevel(Log.ERROR);
	}

	private void initCrashReporter() {
		// The default uncaught-exception handler for the whole process is replaced only outside
		// debug mode.
		if (!isDebugMode()) {
			crashHandler = CrashReporter.getInstance(this);
			((CrashReporter) crashHandler).setReportUrl("https://api.vendor.example/applog/crash");
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}
	}

	private void loadAppConfig() {
		// Uses the same three-part tablet test as the startup page and the push service: a large
		// or extra-large screen, API 11 or later, and the isTabletApp resource set.
		boolean tabletApp = (isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp));
		boolean debug = getResources().getBoolean(R.bool.debug);
		String codeBase = getResources().getString(R.string.codeBase);
		String serverApiKey = getResources().getString(R.string.serverApiKey);
		String appIdentifier = getResources().getString(R.string.appIdentifier);
		String apiUrl = getResources().getString(R.string.apiUrl);

		initAppConfig(serverApiKey, SGClientContentProvider.getAuthority(), codeBase, debug, tabletApp, appIdentifier,
				apiUrl);
	}

	public void openNotification(String notificationId) {
		PushNotificationController pushNotificationController = SGAppFactory.getPushNotificationController();
		pushNotificationController.setActivity(this);
		pushNotificationController.openNotification(notificationId);
	}

	protected boolean checkPushMessage() {
		boolean opened = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String notificationId = extras.getString("telbero");
			if (notificationId != null) {
				// Deduplication example: if id 42 was opened and a recreated activity or a
				// repeated intent carries 42 again, it is only logged and false is returned. A
				// different id, such as 43, is opened and becomes the new last id.
				if (lastOpenedNotificationId != null && notificationId.equals(lastOpenedNotificationId)) {

					Log.i(tag, "checkPushMessage => notification with id: " + notificationId
							+ " was already opened.");

				} else {
					if (isDebugMode()) {
						Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + notificationId, Toast.LENGTH_LONG).show();

					}
					Log.d(tag, "checkPushMessage => open push notification with notificationId: " + notificationId);
					// Recorded before opening, so the id stays marked as handled even if
					// openNotification does not complete.
					lastOpenedNotificationId = notificationId;
					openNotification(notificationId);
					opened = true;
				}
			} else {
				Log.w(tag, "checkPushMessage => no notification found with id: "
						+ notificationId);
			}
		} else {
			Log.i(tag, "checkPushMessage => no notification found.");
		}
		return opened;
	}

	protected void handleDeepLink() {
		Intent intent = getIntent();
		if (intent != null) {
			Uri deepLink = intent.getData();
			if (deepLink != null) {
				DeepLinkController deepLinkController =
						SGAppFactory.getDeepLinkController();
				deepLinkController.setActivity(this);
				deepLinkController.openDeepLink(deepLink);
			}
		}
	}

	protected void sendAppVersion() {
		String appVersion = null;
		try {
			// If the package lookup fails, the version stays null and is still passed on below.
			appVersion =
					this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The controller is fetched and bound to this activity once, then reused on later calls.
		if (appVersionController == null) {
			appVersionController = SGAppFactory.getAppVersionController();
			appVersionController.setActivity(this);
		}
		if (appVersionController != null) {
			appVersionController.sendAppVersion(appVersion);
		}
	}

	@Override
	public void onServerConfigConfirmed(SGServerConfigDialog dialog) {
		// When the debug dialog is shown, onCreate skips sending the version, so confirming the
		// dialog sends it here.
		sendAppVersion();
	}

	@Override
	public void onServerConfigCancelled(SGServerConfigDialog dialog) {
		onBackPressed();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Initialise
		initCrashReporter();
		initErrorReporter();
		loadAppConfig();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(tag, "call onNewIntent with intent: " + intent);
		super.onNewIntent(intent);
		// Required because checkPushMessage and handleDeepLink read getIntent(). Without it they
		// would see the intent that created the activity, not the one delivered by a
		// CLEAR_TOP|SINGLE_TOP notification tap.
		setIntent(intent);
		checkPushMessage();
		handleDeepLink();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
