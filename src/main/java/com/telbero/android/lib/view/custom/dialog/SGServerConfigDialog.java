/*
 * Shows a form prefilled from the shared settings. On OK it saves the trimmed URL, the identifier
 * and the show-again flag, applies the non-blank values to SGAppFactory and tells the host
 * activity. Cancel and back both end in onCancel, which also tells the activity. The host activity
 * must implement SGServerConfigDialogListener, or the casts throw a ClassCastException.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.telbero.android.app.SGAppFactory;
import com.telbero.android.app10233.R;

/**
 * <code>SGServerConfigDialog</code> asks a debug build for the API server URL
 * and the app identifier, stores them in the settings and applies them.
 *
 */
public class SGServerConfigDialog extends DialogFragment {

	/**
	 * Points the controllers at another API server. An empty URL keeps the
	 * configured one.
	 */
	public static void setApiServerUrl(Context context, String serverUrl) {
		// TextUtils.isEmpty is also true for null, and the OK handler trims the input first, so a
		// blank or whitespace-only field never replaces the URL.
		if (!TextUtils.isEmpty(serverUrl)) {
			SGAppFactory.setApiUrl(serverUrl);
			// The toast appears only when a URL is actually applied.
			Toast.makeText(context, "API server: " + serverUrl, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An empty identifier keeps the configured one.
	 */
	public static void setAppIdentifier(String appIdentifier) {
		if (!TextUtils.isEmpty(appIdentifier)) {
			SGAppFactory.setAppIdentifier(appIdentifier);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final SharedPreferences settings = SGAppFactory.getSettings();
		View view = getActivity().getLayoutInflater().inflate(R.layout.d_server_config, null);
		final EditText serverUrl = view.findViewById(R.id.etApiServerUrl);
		final EditText appIdentifier = view.findViewById(R.id.etAppIdentifier);
		final CheckBox showDialog = view.findViewById(R.id.cbShowServerConfigDialog);
		// Blank defaults mean the fields start empty when nothing has been saved yet.
		serverUrl.setText(settings.getString("sg_api_server_url", ""));
		appIdentifier.setText(settings.getString("sg_app_identifier", ""));

		return new AlertDialog.Builder(getActivity()).setTitle("API server").setView(view)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String url = serverUrl.getText().toString().trim();
					String identifier = appIdentifier.getText().toString().trim();
					// Saves blank values as they are, so the fields come back blank next time even
					// though the factory keeps its configured values; the checkbox is stored as
					// the int 1 or 0.
					settings.edit().putString("sg_api_server_url", url).putString("sg_app_identifier", identifier)
							.putInt("show_server_config_dialog", showDialog.isChecked() ? 1 : 0).apply();
					// Applied before the listener is called, so the activity already sees the new
					// URL and identifier in SGAppFactory.
					setApiServerUrl(getActivity(), url);
					setAppIdentifier(identifier);
					((SGServerConfigDialogListener) getActivity()).onServerConfigConfirmed(this);
				})
				// Cancel, like the back key, ends in onCancel.
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		((SGServerConfigDialogListener) getActivity()).onServerConfigCancelled(this);
	}
}
