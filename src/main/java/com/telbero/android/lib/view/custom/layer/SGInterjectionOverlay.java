/*
 * A FrameLayout with only the attribute-set constructor, so it is inflated from a layout file and
 * adds no behaviour beyond its parent.
 */
package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * <code>SGInterjectionOverlay</code> is the layer that push messages are
 * shown in, above the content.
 *
 */
public class SGInterjectionOverlay extends FrameLayout {

	public SGInterjectionOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
