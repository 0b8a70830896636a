/*
 * Waits 100 ms off the UI thread, then reloads the nearby stores; an interrupt during the wait
 * skips the reload.
 */
package com.galnovio.magicsquarebasic.widget;

final class MapDelayedRefreshTask2 implements Runnable {
    final WidgetBaiduMap map;

    MapDelayedRefreshTask2(WidgetBaiduMap map) {
        this.map = map;
    }

    public final void run() {
        try {
            Thread.sleep(100);
            this.map.loadNearbyStores();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
