package com.galnovio.magicsquarebasic.widget;

final class ShowOverlayTask implements Runnable {
    final WidgetBaiduMap map;

    ShowOverlayTask(WidgetBaiduMap map) {
        this.map = map;
    }

    public final void run() {
        // 0 is View.VISIBLE. Skipped when the progress view is null.
        if (this.map.mapProgress != null) {
            this.map.mapProgress.setVisibility(0);
        }
    }
}
