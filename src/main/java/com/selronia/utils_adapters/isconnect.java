/*
 * Checks network connectivity and shows a one-button alert; the context supplies the system
 * service and the activity hosts the dialog.
 */
package com.selronia.utils_adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class isconnect {
	Context context;
	Activity activity;

	public isconnect(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public boolean isConnected() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public void msg(String message, String button) {
		// The button has no listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, null).show();
	}
}
