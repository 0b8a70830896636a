/*
 * Makes the map's loading progress view visible, undoing HideOverlayTask.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ShowOverlayTask implements Runnable {
    final WidgetBaiduMap map;

    ShowOverlayTask(WidgetBaiduMap map) {
        this.map = map;
    }

    public final void run() {
        // Skipped when the progress view is null.
        if (this.map.mapProgress != null) {
            this.map.mapProgress.setVisibility(View.VISIBLE);
        }
    }
}
