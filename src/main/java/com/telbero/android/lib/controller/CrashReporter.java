/*
 * Installed as the default uncaught exception handler, it logs the crash and POSTs a description
 * built by ErrorReporter.describe to its report URL. It waits up to five seconds for that POST,
 * then passes the exception on to the handler that was the default at the last getInstance call.
 * There is one shared instance, so the report URL and the replaced handler apply to the whole
 * process.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

/**
 * <code>CrashReporter</code> POSTs uncaught exceptions to its report URL, then
 * hands them on to the default handler it replaced.
 *
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private static CrashReporter instance;
	private final Context context;
	private String reportUrl;
	private Thread.UncaughtExceptionHandler replacedHandler;

	private CrashReporter(Context context) {
		this.context = context;
	}

	/**
	 * The caller is about to make it the default handler: it hands on to the
	 * current default, never to itself.
	 */
	public static synchronized CrashReporter getInstance(Context context) {
		if (instance == null) {
			instance = new CrashReporter(context.getApplicationContext());
		}
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skips itself, so a later getInstance call after installation keeps the earlier handler
		// instead of making it call itself endlessly.
		if (current != instance) {
			instance.replacedHandler = current;
		}
		return instance;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		String message = "uncaught exception in thread " + thread.getName();
		Log.e("CrashReporter", message, error);
		try {
			// The handed-on handler may end the process, so the report gets a while to go out.
			ErrorReporter.send(reportUrl, ErrorReporter.describe(context, message, error)).join(5000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the interrupted join cleared, then still hands the
			// exception on.
			Thread.currentThread().interrupt();
		}
		// Null when no default handler existed; the exception then ends here, after the report.
		if (replacedHandler != null) {
			replacedHandler.uncaughtException(thread, error);
		}
	}
}
