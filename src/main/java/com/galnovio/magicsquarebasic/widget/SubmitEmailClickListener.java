/*
 * Click handler that passes the email-binding widget to WidgetMemBindEmail.submitEmail.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class SubmitEmailClickListener implements View.OnClickListener {
	final WidgetMemBindEmail email;

	SubmitEmailClickListener(WidgetMemBindEmail bindEmail) {
		super();
		this.email = bindEmail;
	}

	public final void onClick(View v) {
		WidgetMemBindEmail.submitEmail(email);
	}
}
