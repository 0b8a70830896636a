/*
 * Click handler that passes each click to a static helper on WidgetMemBindMobile, with the widget
 * as its argument.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class SubmitMobileClickListener implements View.OnClickListener {
	final WidgetMemBindMobile mobile;

	SubmitMobileClickListener(WidgetMemBindMobile bindMobile) {
		super();
		this.mobile = bindMobile;
	}

	@Override
	public void onClick(View v) {
		// Delegates to WidgetMemBindMobile.verifyCode for this widget.
		WidgetMemBindMobile.verifyCode(this.mobile);
	}
}
