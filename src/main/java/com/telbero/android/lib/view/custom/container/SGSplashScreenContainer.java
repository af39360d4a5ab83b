/*
 * A plain FrameLayout with only the two-argument constructor, which is the one layout inflation
 * uses. It is meant to be declared in a layout file rather than built in code.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * <code>SGSplashScreenContainer</code> holds the splash screen above the
 * content.
 *
 */
public class SGSplashScreenContainer extends FrameLayout {

	public SGSplashScreenContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
