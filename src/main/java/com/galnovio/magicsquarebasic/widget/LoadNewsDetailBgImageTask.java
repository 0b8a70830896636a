/*
 * Loads the plugin's bgimg value, empty when unset, as the news detail container's background
 * through ImageUtils, passing the detail's width and height.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.ImageUtils;

final class LoadNewsDetailBgImageTask implements Runnable {
	LoadNewsDetailBgImageTask(WidgetNewsDetail widgetNewsDetail) {
		this.detail = widgetNewsDetail;
	}

	final WidgetNewsDetail detail;

	@Override
	public final void run() {
		ImageUtils.loadBackground(detail.getContainer(),
				detail.pluginData.getString("bgimg",
						""),
				detail.getWidth(), detail.getHeight());
	}
}
