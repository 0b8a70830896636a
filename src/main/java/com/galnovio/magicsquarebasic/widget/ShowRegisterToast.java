/*
 * Shows the given message as a long toast over the register widget's activity.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ShowRegisterToast implements Runnable {
	ShowRegisterToast(WidgetMemberRegister widgetMemberRegister, String str) {
		this.register = widgetMemberRegister;
		this.message = str;
	}

	private final String message;
	final WidgetMemberRegister register;

	@Override
	public final void run() {
		Toast.makeText(register.activity, message, Toast.LENGTH_LONG).show();
	}
}
