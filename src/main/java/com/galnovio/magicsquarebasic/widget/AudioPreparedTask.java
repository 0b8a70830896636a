/*
 * Once an audio player exists, resets the seek bar to span the track's duration from zero and
 * shows that duration as formatted text.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.FileUtils;

final class AudioPreparedTask implements Runnable {
    final WidgetAudio audio;

    AudioPreparedTask(WidgetAudio audio) {
        this.audio = audio;
    }

    public final void run() {
        // Does nothing if the player has been released or was never created.
        if (this.audio.mediaPlayer != null) {
            this.audio.seekBar.setMax(this.audio.mediaPlayer.getDuration());
            this.audio.seekBar.setProgress(0);
            this.audio.totalTimeView.setText(FileUtils.formatDuration(this.audio.mediaPlayer.getDuration()));
        }
    }
}
