/*
 * Auto-hides the video controls: every 500 ms while controlsVisible is true it checks whether
 * controlLayout is visible and startTime lies more than 3000 ms back, and if so posts
 * VideoHideTask to the UI thread; a null controlLayout ends the loop.
 */
package com.galnovio.magicsquarebasic.widget;

final class VideoHideMonitor implements Runnable {
    final WidgetVideo video;

    VideoHideMonitor(WidgetVideo widgetVideo) {
        this.video = widgetVideo;
    }

    @Override
    public final void run() {
        // Hide the controls once they have been visible for more than three seconds
        while (this.video.controlsVisible) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (this.video.controlLayout == null) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Example: startTime 10000 ms and a check at 13500 ms gives 3500 > 3000, so a hide is
            // posted; posts repeat until the layout reads as GONE.
            if (this.video.controlLayout.getVisibility() == 0 && currentTimeMillis - this.video.startTime > 3000) {
                this.video.activity.runOnUiThread(new VideoHideTask(this));
            }
        }
    }
}
