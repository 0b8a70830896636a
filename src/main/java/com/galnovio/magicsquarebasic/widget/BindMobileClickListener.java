/*
 * Click handler that swaps the email-binding page for the mobile-binding page. It pops the current
 * page and opens a local "bindmobile" page in the same container with a right transition, carrying
 * the bindFrom origin along.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.vm.PageAction;

final class BindMobileClickListener implements View.OnClickListener {
	final WidgetMemBindEmail email;

	BindMobileClickListener(WidgetMemBindEmail bindEmail) {
		super();
		this.email = bindEmail;
	}

	public final void onClick(View v) {
		// This page leaves the stack before the new page action is built.
		this.email.getControl().removeTopPage();
		PageAction pg = new PageAction("local", "bindmobile");
		pg.setContainer(this.email.getControl());
		// With bindFrom "register" this gives {"LoginParam":{"From":"register"}}.
		String param = "{\"LoginParam\":{\"From\":\"" + this.email.bindFrom + "\"}}";
		pg.setAnimMode(ViewTransition.MODE_RIGHT);
		pg.setParam(param);
		pg.doAction();
	}
}
