/*
 * Drives the seek bar and elapsed-time text from the player's position, reposting the widget's
 * progressUpdater every 100 ms; the cycle stops once seekBar is null.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.FileUtils;

final class VideoProgressUpdater implements Runnable {
    final WidgetVideo video;

    VideoProgressUpdater(WidgetVideo widgetVideo) {
        this.video = widgetVideo;
    }

    @Override
    public final void run() {
        if (this.video.seekBar != null) {
            this.video.seekBar.setProgress(this.video.mediaPlayer.getCurrentPosition());
            this.video.currentTimeView.setText(FileUtils.formatDuration(this.video.mediaPlayer.getCurrentPosition()));
            this.video.handler.postDelayed(this.video.progressUpdater, 100);
        }
    }
}
