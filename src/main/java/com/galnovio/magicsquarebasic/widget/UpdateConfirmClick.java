package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class UpdateConfirmClick implements View.OnClickListener {
	UpdateConfirmClick(WidgetMemberUpdate widgetMemberUpdate) {
		this.update = widgetMemberUpdate;
	}

	final WidgetMemberUpdate update;

	@Override
	public final void onClick(View view) {
		// access$1400 runs only when access$1300 returns true; otherwise the click does nothing.
		if (WidgetMemberUpdate.access$1300(update)) {
			WidgetMemberUpdate.access$1400(update);
		}
	}
}
