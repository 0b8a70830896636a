/*
 * Sets the news detail container's background to the color FileUtils.parseColor returns for the
 * plugin's bgcolor value minus its first character, so bgcolor must be at least one character
 * long.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.FileUtils;

final class ApplyNewsDetailBgColorTask implements Runnable {
	ApplyNewsDetailBgColorTask(WidgetNewsDetail widgetNewsDetail) {
		this.detail = widgetNewsDetail;
	}

	final WidgetNewsDetail detail;

	@Override
	public final void run() {
		detail.getContainer().setBackgroundColor(
				FileUtils.parseColor(detail.pluginData
						.getString("bgcolor", "").substring(1)));
	}
}
