/*
 * Click handler held by the mobile-binding widget; each click calls a static helper on
 * WidgetMemBindMobile, passing the widget itself.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class MobileBindClickListener implements View.OnClickListener {
	final WidgetMemBindMobile mobile;

	MobileBindClickListener(WidgetMemBindMobile bindMobile) {
		super();
		this.mobile = bindMobile;
	}

	@Override
	public void onClick(View v) {
		// Delegates to WidgetMemBindMobile.requestSmsCode for this widget.
		WidgetMemBindMobile.requestSmsCode(this.mobile);
	}
}
