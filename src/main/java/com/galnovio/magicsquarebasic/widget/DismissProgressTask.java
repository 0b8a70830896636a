/*
 * Dismisses the email widget's progress dialog, which ShowProgressTask must have created before
 * this runs.
 */
package com.galnovio.magicsquarebasic.widget;

final class DismissProgressTask implements Runnable {
	final WidgetMemBindEmail email;

	DismissProgressTask(WidgetMemBindEmail bindEmail) {
		super();
		this.email = bindEmail;
	}

	public final void run() {
		this.email.progressDialog.dismiss();
	}
}
