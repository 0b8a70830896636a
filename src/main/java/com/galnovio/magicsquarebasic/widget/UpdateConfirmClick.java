package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class UpdateConfirmClick implements View.OnClickListener {
	UpdateConfirmClick(WidgetMemberUpdate widgetMemberUpdate) {
		this.update = widgetMemberUpdate;
	}

	final WidgetMemberUpdate update;

	@Override
	public final void onClick(View view) {
		// submitUpdate runs only when checkInput returns true; otherwise the click does nothing.
		if (update.checkInput()) {
			update.submitUpdate();
		}
	}
}
