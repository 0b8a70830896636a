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
		// 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.email.activity, this.message, 1).show();
	}
}
