/*
 * Moves the video into full-screen mode: clears the widget's own container, adds the root view to
 * fullScreenContainer with the given parameters, shows the back button and hides the full-screen
 * button; VideoAttachTask reverses it.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.LinearLayout;

final class VideoLayoutTask implements Runnable {
    final WidgetVideo video;
    private final android.widget.LinearLayout.LayoutParams params;

    VideoLayoutTask(WidgetVideo widgetVideo, android.widget.LinearLayout.LayoutParams layoutParams) {
        this.video = widgetVideo;
        this.params = layoutParams;
    }

    @Override
    public final void run() {
        // Clearing first frees the root view of its old parent when it sits in this container.
        this.video.getContainer().removeAllViews();
        this.video.fullScreenContainer.addView(this.video.rootView, this.params);
        this.video.backButton.setVisibility(View.VISIBLE);
        this.video.fullScreenButton.setVisibility(View.GONE);
    }
}
