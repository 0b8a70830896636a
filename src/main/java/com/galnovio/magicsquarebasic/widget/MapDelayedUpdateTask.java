/*
 * Waits 100 ms off the UI thread, calls setDetailShown when autoCenter is set, and then reloads
 * the nearby stores.
 */
package com.galnovio.magicsquarebasic.widget;

final class MapDelayedUpdateTask implements Runnable {
    final WidgetBaiduMap map;

    MapDelayedUpdateTask(WidgetBaiduMap map) {
        this.map = map;
    }

    public final void run() {
        try {
            Thread.sleep(100);
            if (this.map.autoCenter) {
                WidgetBaiduMap.setDetailShown(this.map);
            }
            this.map.loadNearbyStores();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
