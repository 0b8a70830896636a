/*
 * Shows the message fixed at construction as a long toast on the mobile-binding widget's activity.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class MobileToastTask implements Runnable {
	final WidgetMemBindMobile mobile;

	private final String message;

	MobileToastTask(WidgetMemBindMobile bindMobile, String msg) {
		super();
		this.mobile = bindMobile;
		this.message = msg;
	}

	@Override
	public void run() {
		Toast.makeText(this.mobile.activity, this.message, Toast.LENGTH_LONG).show();
	}
}
