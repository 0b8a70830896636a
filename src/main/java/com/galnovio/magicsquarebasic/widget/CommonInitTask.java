/*
 * Task that waits 500 ms, calls resumeHelpers, then posts CommonInitUiTask to the activity's UI
 * thread.
 */
package com.galnovio.magicsquarebasic.widget;

final class CommonInitTask implements Runnable {
    final WidgetGallery_Common common;

    CommonInitTask(WidgetGallery_Common widgetGallery_Common) {
        this.common = widgetGallery_Common;
    }

    public final void run() {
        try {
            Thread.sleep(500);
            this.common.resumeHelpers();
            this.common.activity.runOnUiThread(new CommonInitUiTask(this));
        } catch (InterruptedException e) {
            // An interruption during the wait skips both steps.
            e.printStackTrace();
        }
    }
}
