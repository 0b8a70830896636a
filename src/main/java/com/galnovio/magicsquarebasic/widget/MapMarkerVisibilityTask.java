/*
 * Shows the category button only when the map is not in mode 2 or 3, the native config sets no
 * nonzero par_id, and there is more than one marker; otherwise the button is hidden.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import java.util.Set;

final class MapMarkerVisibilityTask implements Runnable {
    private final Set markers;
    final WidgetBaiduMap map;

    MapMarkerVisibilityTask(WidgetBaiduMap map, Set markers) {
        this.map = map;
        this.markers = markers;
    }

    public final void run() {
        if (this.map.mode == 2 || this.map.mode == 3 || this.map.getNativeConfig().getInt("par_id", 0) != 0 || this.markers.size() <= 1) {
            this.map.cateButton.setVisibility(View.GONE);
            return;
        }
        this.map.cateButton.setVisibility(View.VISIBLE);
    }
}
