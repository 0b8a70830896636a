/*
 * Opens an indeterminate "Loading" progress dialog with the member_loading string and stores it in
 * update.progressDialog, where DismissUpdateLoading finds it.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ShowUpdateLoading implements Runnable {
	ShowUpdateLoading(WidgetMemberUpdate widgetMemberUpdate) {
		this.update = widgetMemberUpdate;
	}

	final WidgetMemberUpdate update;

	@Override
	public final void run() {
		update.progressDialog = ProgressDialog.show(
				update.activity, "Loading",
				hvApp.getInstance().getStringRes(
						"member_loading"), true);
	}
}
