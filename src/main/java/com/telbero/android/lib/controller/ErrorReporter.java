/*
 * A singleton that logs errors and sends a JSON description of those at or above its threshold to
 * its report URL. describe builds the common fields, send runs post on a new thread, and post
 * performs the HTTP request. CrashReporter reuses describe and send, and AppVersionController
 * calls post directly. All of them read the identifier and API key from SGAppFactory, so its init
 * must have run.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import com.telbero.android.app.SGAppFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>ErrorReporter</code> POSTs errors at or above its log level to its
 * report URL. Its POST method serves the other reporters too.
 *
 */
public class ErrorReporter {
	private static final String TAG = "ErrorReporter";
	private static ErrorReporter instance;
	private final Context context;
	private String reportUrl;
	/**
	 * Compared with android.util.Log priorities, which rise from VERBOSE (2) to ASSERT (7); WARN
	 * (5) is below this ERROR (6) default and is only logged.
	 */
	private int logLevel = Log.ERROR;

	private ErrorReporter(Context context) {
		this.context = context;
	}

	public static synchronized ErrorReporter getInstance(Context context) {
		if (instance == null) {
			instance = new ErrorReporter(context.getApplicationContext());
		}
		return instance;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * Logs the error, and reports it when its level is at least the log level.
	 */
	public void report(int level, String tag, String message, Throwable error) {
		// Every call is logged, whatever the level; only the send below depends on the threshold.
		Log.println(level, tag, message + '\n' + Log.getStackTraceString(error));
		if (level >= logLevel) {
			// describe returns a new map, so adding level and tag here touches nothing shared.
			Map<String, Object> fields = describe(context, message, error);
			fields.put("level", level);
			fields.put("tag", tag);
			// Returns at once; the POST runs in the background, and a failure only reaches the
			// log.
			send(reportUrl, fields);
		}
	}

	/**
	 * Package-private so CrashReporter can reuse it with its own message.
	 */
	static Map<String, Object> describe(Context context, String message, Throwable error) {
		Map<String, Object> fields = new HashMap<>();
		fields.put("appIdentifier", SGAppFactory.getAppIdentifier());
		fields.put("package", context.getPackageName());
		fields.put("message", message);
		fields.put("stacktrace", Log.getStackTraceString(error));
		return fields;
	}

	/**
	 * POSTs on a thread of its own. A failed report is logged, never reported
	 * again.
	 */
	static Thread send(final String url, final Map<String, Object> fields) {
		Thread thread = new Thread(() -> {
			try {
				post(url, fields);
			} catch (IOException e) {
				// Logged at WARN instead of passed to report, so a failing report URL cannot
				// trigger reports about its own failures.
				Log.w(TAG, "report to " + url + " failed", e);
			}
		});
		thread.start();
		// Returned already started, so a caller can join it to wait for the POST.
		return thread;
	}

	/**
	 * POSTs the fields as JSON with the server API key. Any answer but 2xx
	 * throws.
	 */
	static void post(String url, Map<String, Object> fields) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("X-Api-Key", SGAppFactory.getServerApiKey());
			OutputStream out = connection.getOutputStream();
			// JSONObject turns the map into one JSON object, and the body is sent as UTF-8 to
			// match the header.
			out.write(new JSONObject(fields).toString().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Integer division keeps the first digit: 204 / 100 is 2 and passes, while 302 / 100
			// is 3 and throws.
			if (status / 100 != 2) {
				throw new IOException("POST " + url + " answered " + status);
			}
		} finally {
			// Runs both after success and after a throw.
			connection.disconnect();
		}
	}
}
