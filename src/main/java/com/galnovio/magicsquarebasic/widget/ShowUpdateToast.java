/*
 * Shows the given message as a long toast over the update widget's activity.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ShowUpdateToast implements Runnable {
	ShowUpdateToast(WidgetMemberUpdate widgetMemberUpdate, String str) {
		this.update = widgetMemberUpdate;
		this.message = str;
	}

	private final String message;
	final WidgetMemberUpdate update;

	@Override
	public final void run() {
		Toast.makeText(update.activity, this.message, Toast.LENGTH_LONG).show();
	}
}
