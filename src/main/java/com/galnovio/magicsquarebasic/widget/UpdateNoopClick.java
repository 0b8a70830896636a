/*
 * Click listener with an empty onClick, so a click on its view does nothing; the
 * WidgetMemberUpdate it gets is only stored.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class UpdateNoopClick implements View.OnClickListener {
	UpdateNoopClick(WidgetMemberUpdate widgetMemberUpdate) {
		this.update = widgetMemberUpdate;
	}

	final WidgetMemberUpdate update;

	@Override
	public final void onClick(View view) {
	}
}
