/*
 * Adds one item view to the menu's item container, then calls the menu's notifyDeselected with
 * that item's position, in that order.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class AddMenuItemTask implements Runnable {
	AddMenuItemTask(WidgetMenu wim, View view, int position) {
		this.menu = wim;
		this.view = view;
		this.position = position;
	}

	final WidgetMenu menu;
	private final View view;
	private final int position;

	@Override
	public final void run() {
		menu.itemContainer.addView(view);
		menu.notifyDeselected(position);
	}
}
