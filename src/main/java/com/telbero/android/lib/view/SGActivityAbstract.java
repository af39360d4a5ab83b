/*
 * The base of the main activities. A subclass calls initAppConfig to fill SGAppFactory, assigns
 * the container fields after setContentView, and then calls initLayout. initLayout creates the
 * WebView in the main content container and loads the code base. After that, loadUrl is how the
 * push and deep link controllers navigate. The reporter, crash handler and version controller
 * fields are not set here.
 */
package com.telbero.android.lib.view;

import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telbero.android.app.SGAppFactory;
import com.telbero.android.app10233.R;
import com.telbero.android.lib.controller.AppVersionController;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * <code>SGActivityAbstract</code> is the base of the main activities: it holds
 * the reporters, the containers of the layout and the web shop's WebView.
 *
 */
public abstract class SGActivityAbstract extends FragmentActivity {
	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	protected String tag = getClass().getSimpleName();
	protected ErrorReporter errorReporter;
	protected Thread.UncaughtExceptionHandler crashHandler;
	protected AppVersionController appVersionController;

	/* containers, assigned by the subclass after setContentView */
	protected FrameLayout mainContentContainer;
	protected FrameLayout navigationBarContainer;
	protected FrameLayout menuBarContainer;
	protected FrameLayout scannerContainer;
	protected ViewGroup contentContainer;
	protected SGSplashScreenContainer splashScreenContainer;
	protected SGInterjectionOverlay pushOverlayContainer;

	private WebView webView;

	/**
	 * Reads the resource, not the app config, so it also answers before
	 * initAppConfig has run.
	 */
	protected boolean isDebugMode() {
		return getResources().getBoolean(R.bool.debug);
	}

	@SuppressWarnings("deprecation")
	protected boolean isLargeScreen() {
		// Masks out the size bits of screenLayout, so both large (3) and xlarge (4) count, while
		// normal (2) does not.
		return (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	protected static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	protected void initAppConfig(String serverApiKey, String authority, String codeBase, boolean debug,
			boolean tabletApp, String appIdentifier, String apiUrl) {
		// Passes the activity; init keeps only its application context.
		SGAppFactory.init(this, serverApiKey, authority, codeBase, debug, tabletApp, appIdentifier, apiUrl);
	}

	/**
	 * Puts the web shop into the main content. The WebViewClient keeps the
	 * shop's links inside the app instead of a browser.
	 */
	protected void initLayout() {
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// mainContentContainer must already be assigned, or this throws a NullPointerException.
		mainContentContainer.addView(webView);
		// Reads the code base, so initAppConfig must have run before initLayout.
		loadUrl(SGAppFactory.getCodeBase());
	}

	/**
	 * Loads the URL into the main content, e.g. for the push and deep link
	 * controllers.
	 */
	public void loadUrl(String url) {
		// webView stays null until initLayout runs, so calling this earlier throws.
		webView.loadUrl(url);
	}
}
