/*
 * Sets the news detail container's background to a fixed ARGB color given as a signed int.
 */
package com.galnovio.magicsquarebasic.widget;

final class ResetNewsDetailBgTask implements Runnable {
	ResetNewsDetailBgTask(WidgetNewsDetail widgetNewsDetail) {
		this.detail = widgetNewsDetail;
	}

	final WidgetNewsDetail detail;

	@Override
	public final void run() {
		detail.getContainer().setBackgroundColor(-7829368);
	}
}
