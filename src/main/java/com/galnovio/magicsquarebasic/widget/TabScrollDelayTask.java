/*
 * Waits 100 ms on the calling thread, then posts TabScrollToSelected to the UI thread, since that
 * scroll reads child positions and widths that exist only after layout.
 */
package com.galnovio.magicsquarebasic.widget;

final class TabScrollDelayTask implements Runnable {
    final WidgetTab tab;

    TabScrollDelayTask(WidgetTab widgetTab) {
        this.tab = widgetTab;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.tab.activity.runOnUiThread(new TabScrollToSelected(this));
    }
}
