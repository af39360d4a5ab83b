/*
 * Derives the content authority from the package of the generated R class, so it follows the app's
 * package without a hard-coded string.
 */
package com.telbero.android.controller.provider;

import com.telbero.android.app10233.R;

/**
 * <code>SGClientContentProvider</code> names the app's content authority.
 *
 */
public class SGClientContentProvider {

	/**
	 * The authority is the app's package name.
	 */
	public static String getAuthority() {
		return R.class.getPackage().getName();
	}
}
