/*
 * Runs on the UI thread to press back on the video's activity after DelayedBackTask's wait.
 */
package com.galnovio.magicsquarebasic.widget;

final class BackPressTask implements Runnable {
    final DelayedBackTask task;

    BackPressTask(DelayedBackTask task) {
        this.task = task;
    }

    public final void run() {
        this.task.click.video.activity.onBackPressed();
    }
}
