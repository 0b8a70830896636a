/*
 * Shows a modal alert in the update widget's activity with the platform alert title, the given
 * message and an OK button whose UpdateAlertClick dismisses it.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;

final class ShowUpdateAlert implements Runnable {
	ShowUpdateAlert(WidgetMemberUpdate widgetMemberUpdate, String str) {
		this.update = widgetMemberUpdate;
		this.message = str;
	}

	private final String message;
	final WidgetMemberUpdate update;

	@Override
	public final void run() {
		new AlertDialog.Builder(update.activity)
				.setTitle(android.R.string.dialog_alert_title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new UpdateAlertClick(this)).create().show();
	}
}
