/*
 * Shows a modal alert in the register widget's activity with the platform alert title, the given
 * message and an OK button whose RegisterAlertClick dismisses it.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;

final class ShowRegisterAlert implements Runnable {
	ShowRegisterAlert(WidgetMemberRegister widgetMemberRegister, String str) {
		this.register = widgetMemberRegister;
		this.message = str;
	}

	private final String message;
	final WidgetMemberRegister register;

	@Override
	public final void run() {
		new AlertDialog.Builder(register.activity)
				.setTitle(android.R.string.dialog_alert_title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new RegisterAlertClick(this)).create().show();
	}
}
