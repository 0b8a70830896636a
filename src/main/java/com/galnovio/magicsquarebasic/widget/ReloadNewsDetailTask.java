package com.galnovio.magicsquarebasic.widget;

final class ReloadNewsDetailTask implements Runnable {
	ReloadNewsDetailTask(WidgetNewsDetail widgetNewsDetail) {
		this.detail = widgetNewsDetail;
	}

	final WidgetNewsDetail detail;

	@Override
	public final void run() {
		// Views are reset before loading so nothing from the previous content stays on screen.
		detail.resetViews();
		detail.loadContent(detail.pluginData, detail.newsStore);
	}
}
