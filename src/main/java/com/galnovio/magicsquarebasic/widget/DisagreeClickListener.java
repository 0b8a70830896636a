/*
 * Declining the terms calls switchView(null, null) on the login widget, the same call
 * GoLoginClickListener makes.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class DisagreeClickListener implements View.OnClickListener {
	final RegisterViewInflater parentTask;
	@Override
	public final void onClick(View v) {
		parentTask.login.switchView(null, null);
	}

	DisagreeClickListener(RegisterViewInflater r) {
		this.parentTask = r;
	}
}
