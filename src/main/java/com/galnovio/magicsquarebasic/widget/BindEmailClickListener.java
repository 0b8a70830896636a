/*
 * Click handler that swaps the mobile-binding page for the email-binding page: it pops the current
 * page and opens a local "bindemail" page in the same container with a left transition, passing on
 * where the flow began.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.vm.PageAction;

final class BindEmailClickListener implements View.OnClickListener {
	final WidgetMemBindMobile mobile;

	BindEmailClickListener(WidgetMemBindMobile bindMobile) {
		super();
		this.mobile = bindMobile;
	}

	@Override
	public void onClick(View v) {
		// This page leaves the stack before the new page action is built.
		this.mobile.getControl().removeTopPage();
		PageAction pg = new PageAction("local", "bindemail");
		pg.setContainer(this.mobile.getControl());
		// With fromPage "login" the parameter is {"LoginParam":{"From":"login"}}.
		String param = "{\"LoginParam\":{\"From\":\"" + this.mobile.fromPage + "\"}}";
		pg.setAnimMode(ViewTransition.MODE_LEFT);
		pg.setParam(param);
		pg.doAction();
	}
}
