/*
 * Hides the map's loading progress view by setting it to GONE.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class HideOverlayTask implements Runnable {
    final WidgetBaiduMap map;

    HideOverlayTask(WidgetBaiduMap map) {
        this.map = map;
    }

    public final void run() {
        // A null progress view is silently skipped.
        if (this.map.mapProgress != null) {
            this.map.mapProgress.setVisibility(View.GONE);
        }
    }
}
