/*
 * When video controls are enabled, shows the control bar and picks the play button's icon and
 * paused flag from autoPlay.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;

final class PlayButtonUpdater implements Runnable {
    final WidgetVideo video;

    PlayButtonUpdater(WidgetVideo video) {
        this.video = video;
    }

    public final void run() {
        if (this.video.showControls == 1) {
            this.video.controlLayout.setVisibility(View.VISIBLE);
            // An autoPlay of 0 shows the play icon with paused false, and any other value shows
            // the pause icon with paused true.
            if (this.video.autoPlay == 0) {
                this.video.paused = false;
                this.video.playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_play"));
                return;
            }
            this.video.paused = true;
            this.video.playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_pause"));
        }
    }
}
