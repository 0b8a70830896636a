/*
 * UI runnable that creates a new "Loading..." progress dialog, shows it, and stores it on the
 * email widget. DismissProgressTask dismisses it later.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;

final class ShowProgressTask implements Runnable {
	final WidgetMemBindEmail email;

	ShowProgressTask(WidgetMemBindEmail bindEmail) {
		super();
		this.email = bindEmail;
	}

	public final void run() {
		this.email.progressDialog = new ProgressDialog(this.email.activity);
		this.email.progressDialog.requestWindowFeature(1);
		this.email.progressDialog.setMessage("Loading...");
		this.email.progressDialog.show();
	}
}
