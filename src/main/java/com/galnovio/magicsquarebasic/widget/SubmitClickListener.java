/*
 * Registration from the login widget's register view runs only when validateRegister accepts the
 * entered fields.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	final RegisterViewInflater parentTask;
	@Override
	public final void onClick(View v) {
		if (WidgetMemberLogin.validateRegister(parentTask.login)) {
			WidgetMemberLogin.doRegister(parentTask.login);
		}
	}

	SubmitClickListener(RegisterViewInflater r) {
		this.parentTask = r;
	}
}
