/*
 * Shows the stored message as a long toast on the email-binding widget's activity; it is the
 * email-side twin of MobileToastTask.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
	final WidgetMemBindEmail email;

	private final String message;

	ShowToastTask(WidgetMemBindEmail bindEmail, String msg) {
		super();
		this.email = bindEmail;
		this.message = msg;
	}

	public final void run() {
		Toast.makeText(this.email.activity, this.message, Toast.LENGTH_LONG).show();
	}
}
