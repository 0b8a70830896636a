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
		// Delegates to WidgetMemBindMobile.submitMobile for this widget.
		WidgetMemBindMobile.submitMobile(this.mobile);
	}
}
