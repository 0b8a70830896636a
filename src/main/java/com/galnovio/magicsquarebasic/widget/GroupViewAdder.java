/*
 * Places a labelled RadioGroup row into the login widget's fieldsContainer. It uses the same
 * fieldParams and buttonParams as the text-field rows.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

final class GroupViewAdder implements Runnable {
	final WidgetMemberLogin login;
	private final LinearLayout layout;
	private final TextView label;
	private final RadioGroup group;
	@Override
	public final void run() {
		login.fieldsContainer.addView(layout, login.fieldParams);
		layout.addView(label, login.buttonParams);
		layout.addView(group);
	}

	GroupViewAdder(WidgetMemberLogin widget, LinearLayout ll, TextView tv,
			RadioGroup rg) {
		this.login = widget;
		this.layout = ll;
		this.label = tv;
		this.group = rg;
	}
}
