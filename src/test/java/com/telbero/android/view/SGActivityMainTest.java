/*
 * Robolectric tests of the main activities against a local HTTP server started for each test. The
 * server records each request as its path, a space and the body, and answers 200 with no body;
 * nextPost waits for the next record. The tests cover the containers and shop page, notification
 * and deep link pages, the version POST, the server config dialog, and crash and error reports.
 * Each test points the API or report URL at the server before anything is sent.
 */
package com.telbero.android.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app.SGAppFactory;
import com.telbero.android.app10233.R;
import com.telbero.android.lib.controller.CrashReporter;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SGActivityMainTest {
	/**
	 * The code base the app is expected to be configured with; the page tests build their expected
	 * URLs on it.
	 */
	private static final String CODE_BASE = "https://shop.vendor.example/";

	/* each POST to the local API server, as "path body" */
	private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
	private HttpServer server;
	private String serverUrl;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into serverUrl below.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			posts.add(exchange.getRequestURI().getPath() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends no body; 200 is a 2xx status, so post treats it as success.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		serverUrl = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private JSONObject nextPost(String path) throws Exception {
		// Waits up to ten seconds, because the app POSTs from background threads; null means
		// nothing arrived.
		String post = posts.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing was POSTed", post);
		// Splits at the first space, e.g. "/app_version {...}" gives "/app_version" and the JSON.
		// The body offset below counts on the path matching exactly.
		assertEquals(path, post.substring(0, post.indexOf(' ')));
		return new JSONObject(post.substring(path.length() + 1));
	}

	private static String shownUrl(SGActivityMain activity, int mainContent) {
		// Expects the WebView as the first child of the main content container, where initLayout
		// adds it; its shadow remembers the last URL passed to loadUrl.
		return shadowOf((WebView) ((ViewGroup) activity.findViewById(mainContent)).getChildAt(0)).getLastLoadedUrl();
	}

	private static String shownUrl(SGActivityMain activity) {
		return shownUrl(activity, R.id.flMainContentSmartphone);
	}

	@Test
	public void mainActivitiesFindContainersAndShowShop() throws Exception {
		for (Class<? extends SGActivityMain> type : List.of(SGActivitySmartphone.class, SGActivityTablet.class)) {
			SGActivityMain activity = Robolectric.setupActivity(type);
			// Checks every View-typed field of the base class, the private WebView included, so a
			// missing container fails with its class and field name.
			for (Field field : SGActivityAbstract.class.getDeclaredFields()) {
				if (View.class.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(activity));
				}
			}
			// Each activity type has its own main content id.
			assertEquals(CODE_BASE, shownUrl(activity,
					type == SGActivityTablet.class ? R.id.flMainContentTablet : R.id.flMainContentSmartphone));
			// The lifecycle observer logs under the activity's simple name, so a resumed entry
			// shows it was registered and received events.
			assertTrue(ShadowLog.getLogsForTag(type.getSimpleName()).stream()
					.anyMatch(log -> log.msg.equals("lifecycle => resumed")));
		}
	}

	@Test
	public void tappedNotificationOpensOnceAndNewOnesThroughOnNewIntent() {
		ActivityController<SGActivitySmartphone> controller =
				Robolectric.buildActivity(SGActivitySmartphone.class, new Intent().putExtra("telbero", "n1")).setup();
		SGActivityMain activity = controller.get();
		// The "telbero" extra of the launch intent opens that notification's page.
		assertEquals(CODE_BASE + "notifications/n1", shownUrl(activity));

		// Navigates away, so the next checks can tell whether a new intent loaded anything.
		activity.loadUrl(CODE_BASE);
		// The same id again is expected to be ignored, leaving the code base shown; a different
		// id, n2, must then open its page.
		controller.newIntent(new Intent().putExtra("telbero", "n1"));
		assertEquals(CODE_BASE, shownUrl(activity));
		controller.newIntent(new Intent().putExtra("telbero", "n2"));
		assertEquals(CODE_BASE + "notifications/n2", shownUrl(activity));
	}

	@Test
	public void deepLinkOpensShopPage() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(CODE_BASE + "products/42"));
		// The URI of an ACTION_VIEW intent is expected to load unchanged.
		assertEquals(CODE_BASE + "products/42", shownUrl(Robolectric.buildActivity(SGActivitySmartphone.class, link).setup().get()));
	}

	@Test
	public void sendsManifestVersionToApiServer() throws Exception {
		SGActivityMain activity = Robolectric.setupActivity(SGActivitySmartphone.class);
		// A /v1 prefix checks that the version path is appended to the API URL, not to the server
		// root.
		SGServerConfigDialog.setApiServerUrl(activity, serverUrl + "/v1");
		activity.sendAppVersion();
		JSONObject sent = nextPost("/v1/app_version");
		// Expected from the app's version name and its configured identifier.
		assertEquals("1.0.0", sent.getString("version"));
		assertEquals("app10233", sent.getString("appIdentifier"));
	}

	private static AlertDialog showServerConfigDialog(SGActivityMain activity) {
		new SGServerConfigDialog().show(activity.getSupportFragmentManager(), "SGServerConfigDialog");
		// show commits its fragment transaction asynchronously; executing pending transactions
		// creates the dialog now, so it can be fetched.
		activity.getSupportFragmentManager().executePendingTransactions();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void confirmedServerConfigIsStoredAppliedAndSendsVersion() throws Exception {
		AlertDialog dialog = showServerConfigDialog(Robolectric.setupActivity(SGActivitySmartphone.class));
		((EditText) dialog.findViewById(R.id.etApiServerUrl)).setText(serverUrl);
		((EditText) dialog.findViewById(R.id.etAppIdentifier)).setText("app-test");
		((CheckBox) dialog.findViewById(R.id.cbShowServerConfigDialog)).setChecked(false);
		// The server URL, with no prefix, becomes the API URL, so the version is expected at
		// /app_version.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper work queued by the click, such as the activity's reaction, before
		// the checks.
		shadowOf(getMainLooper()).idle();

		SharedPreferences settings = SGAppFactory.getSettings();
		assertEquals(serverUrl, settings.getString("sg_api_server_url", null));
		assertEquals("app-test", settings.getString("sg_app_identifier", null));
		// The default of 1 makes the check fail if nothing was stored; an unchecked box is stored
		// as 0.
		assertEquals(0, settings.getInt("show_server_config_dialog", 1));
		// The activity is expected to send the version after confirmation, with the new
		// identifier.
		assertEquals("app-test", nextPost("/app_version").getString("appIdentifier"));
	}

	@Test
	public void cancelledServerConfigBacksOut() {
		SGActivityMain activity = Robolectric.setupActivity(SGActivitySmartphone.class);
		showServerConfigDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Cancelling the config dialog is expected to finish the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void crashIsReportedThenHandedOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<>();
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before the activity starts, so CrashReporter takes this recorder as the
		// handler to hand on to; the original is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
		try {
			// Setup is expected to install CrashReporter as the default handler, which the cast
			// below relies on.
			Robolectric.setupActivity(SGActivitySmartphone.class);
			((CrashReporter) Thread.getDefaultUncaughtExceptionHandler()).setReportUrl(serverUrl + "/applog/crash");
			RuntimeException crash = new IllegalStateException("crash for the test");
			Thread crashing = new Thread(() -> {
				throw crash;
			});
			crashing.start();
			// join returns only after the dying thread has run its uncaught handler, including the
			// wait of up to five seconds for the report.
			crashing.join();
			assertTrue(nextPost("/applog/crash").getString("stacktrace").contains("crash for the test"));
			// The same exception object must reach the recording handler, exactly once.
			assertEquals(List.of(crash), handedOn);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void errorsAtLogLevelAreReportedAndOthersNot() throws Exception {
		SGActivityMain activity = Robolectric.setupActivity(SGActivitySmartphone.class);
		ErrorReporter errorReporter = ErrorReporter.getInstance(activity);
		errorReporter.setReportUrl(serverUrl + "/applog/error");
		// WARN is below the default ERROR threshold, so this must not POST; if it did, the next
		// POST checked would carry its message instead.
		errorReporter.report(Log.WARN, "test", "below the log level", null);
		// Nothing listens on port 1, so the version send fails.
		SGServerConfigDialog.setApiServerUrl(activity, "http://localhost:1");
		// The failed POST goes to ErrorReporter.report at ERROR, so that report is the one
		// expected at the server.
		activity.sendAppVersion();
		assertEquals("sending the app version failed", nextPost("/applog/error").getString("message"));
	}
}
