package com.galnovio.magicsquarebasic.widget;

final class RefreshMenuTask implements Runnable {
	RefreshMenuTask(WidgetMenu widgetMenu) {
		this.menu = widgetMenu;
	}

	final WidgetMenu menu;

	@Override
	public final void run() {
		// Hands the refresh to dataSource together with the page widget and host activity.
		menu.dataSource.refresh(menu.getPageWidget(), menu.getHostActivity());
	}
}
