/*
 * Selects the menu item whose Integer tag holds its index; views without a tag are ignored.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class MenuItemClick implements View.OnClickListener {
	MenuItemClick(WidgetMenu widgetMenu) {
		this.menu = widgetMenu;
	}

	final WidgetMenu menu;

	@Override
	public final void onClick(View view) {
		if (view.getTag() != null) {
			menu.selectIndex(((Integer) view.getTag()).intValue());
		}
	}
}
