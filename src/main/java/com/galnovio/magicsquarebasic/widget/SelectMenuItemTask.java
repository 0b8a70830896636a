/*
 * Re-announces the menu's current selection through notifySelected; an index of -1 means nothing
 * is selected and is skipped.
 */
package com.galnovio.magicsquarebasic.widget;

final class SelectMenuItemTask implements Runnable {
	SelectMenuItemTask(WidgetMenu wim) {
		super();
		this.menu = wim;
	}

	final WidgetMenu menu;

	@Override
	public final void run() {
		if (menu.selectedIndex != -1) {
			menu.notifySelected(menu.selectedIndex);
		}
	}
}
