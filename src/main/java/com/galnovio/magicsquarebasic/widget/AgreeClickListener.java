/*
 * Agreeing to the terms hides the login widget's contentLayout and shows its scrollView.
 * RegisterViewInflater looks up contentLayout only when terms are enabled.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class AgreeClickListener implements View.OnClickListener {
	final RegisterViewInflater parentTask;
	@Override
	public final void onClick(View v) {
		parentTask.login.contentLayout.setVisibility(View.GONE);
		parentTask.login.scrollView.setVisibility(View.VISIBLE);
	}

	AgreeClickListener(RegisterViewInflater r) {
		this.parentTask = r;
	}
}
