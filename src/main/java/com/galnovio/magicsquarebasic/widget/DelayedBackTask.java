/*
 * Waits one second off the UI thread, then posts a BackPressTask to the activity's UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

final class DelayedBackTask implements Runnable {
    final FullscreenClickListener click;

    DelayedBackTask(FullscreenClickListener click) {
        this.click = click;
    }

    public final void run() {
        try {
            Thread.sleep(1000);
            this.click.video.activity.runOnUiThread(new BackPressTask(this));
        } catch (InterruptedException e) {
            // If the wait is interrupted, the back press is never posted.
            e.printStackTrace();
        }
    }
}
