/*
 * Plays or pauses the video; once playback has completed it first releases the player, so the
 * toggle does not act on the finished player.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;

final class VideoReplayClickListener implements View.OnClickListener {
    final WidgetVideo video;

    VideoReplayClickListener(WidgetVideo widgetVideo) {
        this.video = widgetVideo;
    }

    @Override
    public final void onClick(View view) {
        if (this.video.completed) {
            Logger.info(getClass(), "m_iv_crl m_replay ");
            this.video.releasePlayer();
        }
        this.video.togglePlayPause();
    }
}
