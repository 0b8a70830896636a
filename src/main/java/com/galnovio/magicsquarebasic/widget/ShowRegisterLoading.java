/*
 * Opens an indeterminate "Loading" progress dialog with the member_loading string and stores it in
 * register.progressDialog, where DismissRegisterLoading finds it.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ShowRegisterLoading implements Runnable {
	ShowRegisterLoading(WidgetMemberRegister widgetMemberRegister) {
		this.register = widgetMemberRegister;
	}

	final WidgetMemberRegister register;

	@Override
	public final void run() {
		register.progressDialog = ProgressDialog.show(register.activity,
				"Loading",
				hvApp.getInstance().getStringRes("member_loading"), true);
	}
}
