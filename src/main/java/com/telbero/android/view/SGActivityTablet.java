/*
 * Tablet variant of the main activity, chosen by the startup page and the push service under the
 * same large-screen tablet test. It runs the same sequence as the smartphone activity but with the
 * tablet layout and view ids.
 */
package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app.SGAppFactory;
import com.telbero.android.app10233.R;
import com.telbero.android.lib.controller.ActivityLifecycleObserver;
import com.telbero.android.lib.controller.lifecycle.LifecycleAwareActivity;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * <code>SGActivityTablet</code> is the main Activity with the tablet layout.
 *
 */
public class SGActivityTablet extends SGActivityMain implements LifecycleAwareActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initialise
		super.onCreate(savedInstanceState);

		// Must come before the container lookups, which find nothing until the layout is set.
		// initLayout is called only after all of those fields are assigned.
		setContentView(R.layout.a_tablet_main_layout);

		// Add it below 'setContentView'!
		mainContentContainer =
				findViewById(R.id.flMainContentTablet);
		navigationBarContainer =
				findViewById(R.id.flNavigationBarTablet);
		menuBarContainer =
				findViewById(R.id.flMenuBarTablet);
		scannerContainer =
				findViewById(R.id.flScannerTablet);
		contentContainer =
				findViewById(R.id.navigationBarAndContentContainerTablet);
		splashScreenContainer =
				findViewById(R.id.sgSplashScreenContainerTablet);
		pushOverlayContainer =
				findViewById(R.id.sgPushOverlayContainerTablet);
		super.initLayout();

		// Handles a push id or deep link carried by the launching intent on a cold start. Later
		// notification taps arrive through onNewIntent instead.
		checkPushMessage();
		handleDeepLink();

		getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleObserver(this));

		// Send version
		if (isDebugMode()) {
			// The dialog is shown only in debug mode, when the setting is 1 (the default) and
			// savedInstanceState is null; confirming it sends the version. Otherwise the stored
			// settings are applied and the version is sent directly.
			if (SGAppFactory.getSettings().getInt("show_server_config_dialog", 1) == 1 &&
					savedInstanceState == null) {
				SGServerConfigDialog dialog = new SGServerConfigDialog();
				dialog.show(getSupportFragmentManager(), "SGServerConfigDialog");
			} else {
				// API server URL
				String serverUrl =
						SGAppFactory.getSettings().getString("sg_api_server_url", "");
				// Debug dialog
				SGServerConfigDialog.setApiServerUrl(this, serverUrl);
				// App Identifier
				String appIdentifier =
						SGAppFactory.getSettings().getString("sg_app_identifier", "");
				SGServerConfigDialog.setAppIdentifier(appIdentifier);
				sendAppVersion();
			}
		} else {
			sendAppVersion();
		}
	}
}
