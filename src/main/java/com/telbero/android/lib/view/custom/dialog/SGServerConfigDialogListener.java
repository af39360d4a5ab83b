/*
 * The callbacks that SGServerConfigDialog casts its host activity to. The confirm call comes after
 * OK, once the values are saved and applied. The cancel call comes after the Cancel button, back
 * or any other cancel.
 */
package com.telbero.android.lib.view.custom.dialog;

/**
 * The activity that shows an <code>SGServerConfigDialog</code> hears of its
 * outcome.
 *
 */
public interface SGServerConfigDialogListener {

	void onServerConfigConfirmed(SGServerConfigDialog dialog);

	void onServerConfigCancelled(SGServerConfigDialog dialog);
}
