package com.galnovio.magicsquarebasic.widget;

final class ReloadNewsDetailTask implements Runnable {
	ReloadNewsDetailTask(WidgetNewsDetail widgetNewsDetail) {
		this.detail = widgetNewsDetail;
	}

	final WidgetNewsDetail detail;

	@Override
	public final void run() {
		// The title bar gets its share button (is_share) before the content is shown.
		detail.updateRightBar();
		detail.showDetail(detail.pluginData, detail.newsStore);
	}
}
