package com.galnovio.magicsquarebasic.widget;

final class HideOverlayTask implements Runnable {
    final WidgetBaiduMap map;

    HideOverlayTask(WidgetBaiduMap map) {
        this.map = map;
    }

    public final void run() {
        // 8 is View.GONE. A null progress view is silently skipped.
        if (this.map.mapProgress != null) {
            this.map.mapProgress.setVisibility(8);
        }
    }
}
