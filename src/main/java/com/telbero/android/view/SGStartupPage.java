/*
 * Launcher activity that picks the tablet or smartphone main activity on each launch. It disables
 * the other activity in the package manager, starts the chosen one and finishes itself.
 */
package com.telbero.android.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app10233.R;

/**
 * <code>SGStartupPage</code> filters and redirects to the correct Activity,
 * based on the
 * size of the device screen.
 *
 */
public class SGStartupPage extends Activity {

	/**
	 * The disabled state is persisted by the package manager and outlives this process.
	 * DONT_KILL_APP keeps the running app alive. Null arguments are ignored.
	 */
	private void disableComponent(Context context, Class<? extends Activity> cls) {
		if (context == null || cls == null) {
			return;
		}

		ComponentName component = new ComponentName(context, cls);
		int flag = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

		PackageManager packageManager = context.getPackageManager();
		packageManager.setComponentEnabledSetting(component, flag, PackageManager.DONT_KILL_APP);
	}

	private static boolean isSdkAtLeast(int minSdkVersion) {
		return Build.VERSION.SDK_INT >= minSdkVersion;
	}

	@SuppressWarnings("deprecation")
	private boolean isScreenSizeAtLeast(int minScreenSize) {
		// Masks the size bucket out of screenLayout: small is 1, normal 2, large 3 and xlarge 4.
		// With LARGE as the minimum, an xlarge screen passes (4 ≥ 3) and a normal one (2) does
		// not.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= minScreenSize;
	}

	private static boolean isHoneycombOrLater() {
		return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
	}

	private boolean isLargeScreen() {
		return isScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	public void startTabletActivity() {
		disableComponent(this, SGActivitySmartphone.class);

		Intent intent = new Intent(getBaseContext(), SGActivityTablet.class);
		startActivityAndFinish(intent, null);
	}

	/**
	 * Starts the passed in Intent and Finishes the current Activity.
	 *
	 * @param intent
	 * @param extras
	 */
	protected void startActivityAndFinish(Intent intent, Bundle extras) {
		if (intent != null) {
			if (extras != null) {
				intent.putExtras(extras);
			}
			startActivityForResult(intent,0);
			// Finishing removes the startup page from the back stack, so pressing back in the main
			// activity does not return here.
			finish();
		}
	}

	public void startSmartphoneActivity() {
		disableComponent(this, SGActivityTablet.class);

		Intent intent = new Intent(getBaseContext(), SGActivitySmartphone.class);
		startActivityAndFinish(intent, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must match the test in GcmIntentService.updateTabletMode; otherwise notifications would
		// target the activity disabled here.
		if (isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp)) {
			startTabletActivity();
		} else {
			startSmartphoneActivity();
		}
	}
}
