package com.telbero.android.lib.controller.lifecycle;

/**
 * Marks an activity that registers an ActivityLifecycleObserver.
 *
 */
public interface LifecycleAwareActivity {
}
