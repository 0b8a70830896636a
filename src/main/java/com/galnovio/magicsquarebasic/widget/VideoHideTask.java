/*
 * Hides the video controls on the UI thread, attaching the widget's hideAnimation before setting
 * the layout GONE.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class VideoHideTask implements Runnable {
    final VideoHideMonitor monitor;

    VideoHideTask(VideoHideMonitor videoHideMonitor) {
        this.monitor = videoHideMonitor;
    }

    @Override
    public final void run() {
        this.monitor.video.controlLayout.setAnimation(this.monitor.video.hideAnimation);
        this.monitor.video.controlLayout.setVisibility(View.GONE);
    }
}
