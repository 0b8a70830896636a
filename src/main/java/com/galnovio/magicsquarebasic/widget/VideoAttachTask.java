/*
 * Moves the video's root view from the full-screen container back into the widget's own container
 * and sets the controls for that mode. With no page id the back button shows and full screen is
 * hidden; with one, back is hidden and isLoaded decides isFullScreen and whether the full-screen
 * button shows. applyInitialState runs last, on the final layout.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.LinearLayout;

final class VideoAttachTask implements Runnable {
    final WidgetVideo video;

    VideoAttachTask(WidgetVideo widgetVideo) {
        this.video = widgetVideo;
    }

    @Override
    public final void run() {
        // An Android view has a single parent, so the root view is detached before addView, which
        // would otherwise throw IllegalStateException.
        if (this.video.fullScreenContainer != null) {
            this.video.fullScreenContainer.removeView(this.video.rootView);
        }
        WidgetVideo.clearFullScreenContainer(this.video);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.video.getContainer().addView(this.video.rootView, layoutParams);
        if (this.video.getPageId() == null) {
            this.video.backButton.setVisibility(View.VISIBLE);
            this.video.fullScreenButton.setVisibility(View.GONE);
        } else {
            this.video.backButton.setVisibility(View.GONE);
            if (this.video.isLoaded()) {
                this.video.isFullScreen = true;
                this.video.fullScreenButton.setVisibility(View.GONE);
            } else {
                this.video.isFullScreen = false;
                this.video.fullScreenButton.setVisibility(View.VISIBLE);
            }
        }
        WidgetVideo.applyInitialState(this.video);
    }
}
