/*
 * Pans the Baidu map, with animation, to the point captured when the task was built.
 */
package com.galnovio.magicsquarebasic.widget;

import com.baidu.mapapi.GeoPoint;

final class MapAnimateTask implements Runnable {
    private final GeoPoint point;
    final WidgetBaiduMap map;

    MapAnimateTask(WidgetBaiduMap map, GeoPoint point) {
        this.map = map;
        this.point = point;
    }

    public final void run() {
        this.map.mapController.animateTo(this.point);
    }
}
