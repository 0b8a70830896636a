/*
 * Wraps WidgetVideo.applyInitialState in a Runnable so resetting the video widget can be posted or
 * scheduled.
 */
package com.galnovio.magicsquarebasic.widget;

final class VideoResetTask implements Runnable {
    final WidgetVideo video;

    VideoResetTask(WidgetVideo widgetVideo) {
        this.video = widgetVideo;
    }

    @Override
    public final void run() {
        WidgetVideo.applyInitialState(this.video);
    }
}
