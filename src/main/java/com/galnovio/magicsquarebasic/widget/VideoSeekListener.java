/*
 * Turns user drags on the video seek bar into seeks, building the player first if none exists.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.SeekBar;

final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
    final WidgetVideo video;

    VideoSeekListener(WidgetVideo video) {
        this.video = video;
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes set from code are ignored. Unlike the audio listener, this listener
        // never starts playback itself.
        if (fromUser) {
            if (this.video.mediaPlayer == null) {
                this.video.initPlayer();
            }
            this.video.mediaPlayer.seekTo(progress);
        }
    }
}
