package com.galnovio.magicsquarebasic.widget;

final class RefreshMenuTask implements Runnable {
	RefreshMenuTask(WidgetMenu widgetMenu) {
		this.menu = widgetMenu;
	}

	final WidgetMenu menu;

	@Override
	public final void run() {
		// Hands the refresh to dataSource with the page id and plugin the menu is on.
		menu.dataSource.setValue(menu.getPageId(), menu.getPluginName());
	}
}
