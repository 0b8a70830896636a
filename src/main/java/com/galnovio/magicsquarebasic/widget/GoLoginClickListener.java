/*
 * Tapping the go-to-login area of the register view calls switchView(null, null) on the login
 * widget.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class GoLoginClickListener implements View.OnClickListener {
	final RegisterViewInflater parentTask;
	@Override
	public final void onClick(View v) {
		parentTask.login.switchView(null, null);
	}

	GoLoginClickListener(RegisterViewInflater r) {
		this.parentTask = r;
	}
}
