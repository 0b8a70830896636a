/*
 * Timer task that moves the widget's shared ad index forward by one, wrapping back to 0 past the
 * last ad (index 2 of 3 ads becomes 0), then posts a PanelRefreshTask to the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import java.util.TimerTask;

final class AdRotateTask extends TimerTask {
	final WidgetAds ads;

	AdRotateTask(WidgetAds paramAdsView) {
		super();
		this.ads = paramAdsView;
	}

	public final void run() {
		WidgetAds ads = this.ads;
		int next = ads.currentIndex + 1;
		if (next == this.ads.adList.size()) {
			next = 0;
		}
		this.ads.currentIndex = next;
		this.ads.activity.runOnUiThread(new PanelRefreshTask(this));
	}
}
