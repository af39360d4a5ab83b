/*
 * Loads the link's full URI text, unchanged, into the activity's WebView. openDeepLink throws a
 * NullPointerException unless setActivity ran first.
 */
package com.telbero.android.lib.controller.deeplink;

import android.net.Uri;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * <code>DeepLinkController</code> opens a shop link in the main content.
 *
 */
public class DeepLinkController {
	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	public void openDeepLink(Uri link) {
		activity.loadUrl(link.toString());
	}
}
