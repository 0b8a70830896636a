/*
 * Any click on the attached view toggles the video between playing and paused through
 * togglePlayPause.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class VideoClickListener implements View.OnClickListener {
    final WidgetVideo video;

    VideoClickListener(WidgetVideo widgetVideo) {
        this.video = widgetVideo;
    }

    @Override
    public final void onClick(View view) {
        this.video.togglePlayPause();
    }
}
