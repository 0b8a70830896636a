/*
 * Closes the registration progress dialog that ShowRegisterLoading stored, so it must run after
 * that dialog was created.
 */
package com.galnovio.magicsquarebasic.widget;

final class DismissRegisterLoading implements Runnable {
	DismissRegisterLoading(WidgetMemberRegister widgetMemberRegister) {
		this.register = widgetMemberRegister;
	}

	final WidgetMemberRegister register;

	@Override
	public final void run() {
		register.progressDialog.dismiss();
	}
}
