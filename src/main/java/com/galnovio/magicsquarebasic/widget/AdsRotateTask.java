/*
 * Timer task that picks a random ad index and then passes a ViewRefreshTask to the activity's UI
 * thread.
 */
package com.galnovio.magicsquarebasic.widget;

import java.util.TimerTask;

final class AdsRotateTask extends TimerTask {
    final WidgetAds ads;

    AdsRotateTask(WidgetAds widgetAds) {
        this.ads = widgetAds;
    }

    public final void run() {
        // Math.random() is below 1, so the index is 0..size-1; for example, size 4 and 0.9 give
        // 3.6, which truncates to 3.
        this.ads.currentIndex = (int) (Math.random() * ((double) this.ads.adList.size()));
        this.ads.activity.runOnUiThread(new ViewRefreshTask(this));
    }
}
