/*
 * Closes the update progress dialog that ShowUpdateLoading stored, so it must run after that
 * dialog exists.
 */
package com.galnovio.magicsquarebasic.widget;

final class DismissUpdateLoading implements Runnable {
	DismissUpdateLoading(WidgetMemberUpdate widgetMemberUpdate) {
		this.update = widgetMemberUpdate;
	}

	final WidgetMemberUpdate update;

	@Override
	public final void run() {
		update.progressDialog.dismiss();
	}
}
