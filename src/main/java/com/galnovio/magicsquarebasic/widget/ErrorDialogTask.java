/*
 * UI-thread runnable that shows the stored message in an alert dialog. The dialog has the system
 * alert title and a single OK button, which DismissDialogListener closes.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;

final class ErrorDialogTask implements Runnable {
	final WidgetMemBindEmail email;

	private final String message;

	ErrorDialogTask(WidgetMemBindEmail bindEmail, String msg) {
		super();
		this.email = bindEmail;
		this.message = msg;
	}

	public final void run() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.email.activity).setTitle(android.R.string.dialog_alert_title).setMessage(this.message).setPositiveButton(android.R.string.ok, new DismissDialogListener(this));

		dialog.create().show();
	}
}
