/*
 * The observer is registered with the Application, so it receives lifecycle callbacks for every
 * activity of the app. It logs only those of the one activity it was built for, with that
 * activity's class name as the tag, e.g. "lifecycle => resumed". On that activity's destroy event
 * it unregisters itself, so observers made for earlier instances do not pile up.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * <code>ActivityLifecycleObserver</code> logs the lifecycle of its own
 * activity and unregisters itself when that activity is destroyed.
 *
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
	private final Activity activity;

	public ActivityLifecycleObserver(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Other activities' events are ignored.
	 */
	private void log(Activity other, String event) {
		// Compares references, so another instance of the same class, such as one recreated after
		// a rotation, is ignored too.
		if (other == activity) {
			Log.i(activity.getClass().getSimpleName(), "lifecycle => " + event);
		}
	}

	@Override
	public void onActivityCreated(Activity other, Bundle savedInstanceState) {
		log(other, "created");
	}

	@Override
	public void onActivityStarted(Activity other) {
		log(other, "started");
	}

	@Override
	public void onActivityResumed(Activity other) {
		log(other, "resumed");
	}

	@Override
	public void onActivityPaused(Activity other) {
		log(other, "paused");
	}

	@Override
	public void onActivityStopped(Activity other) {
		log(other, "stopped");
	}

	@Override
	public void onActivitySaveInstanceState(Activity other, Bundle outState) {
		log(other, "saveInstanceState");
	}

	@Override
	public void onActivityDestroyed(Activity other) {
		log(other, "destroyed");
		if (other == activity) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
		}
	}
}
