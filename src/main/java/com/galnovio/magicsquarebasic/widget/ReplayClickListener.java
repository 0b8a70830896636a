package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;

final class ReplayClickListener implements View.OnClickListener {
    final WidgetVideo video;

    ReplayClickListener(WidgetVideo video) {
        this.video = video;
    }

    public final void onClick(View v) {
        // The player is released only after playback has completed. togglePlayPause is called
        // either way; with the player released and paused set, it builds a new player and plays.
        if (this.video.completed) {
            Logger.info(getClass(), "m_iv_crl m_replay ");
            this.video.releasePlayer();
        }
        this.video.togglePlayPause();
    }
}
