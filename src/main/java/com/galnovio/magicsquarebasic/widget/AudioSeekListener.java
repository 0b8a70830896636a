/*
 * Turns user drags on the audio seek bar into seeks, creating the player and starting playback
 * first when needed.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.SeekBar;

final class AudioSeekListener implements SeekBar.OnSeekBarChangeListener {
    final WidgetAudio audio;

    AudioSeekListener(WidgetAudio audio) {
        this.audio = audio;
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes set from code, such as the reset to 0, are ignored, so only the user's
        // drags seek.
        if (fromUser) {
            if (this.audio.mediaPlayer == null) {
                this.audio.playAudioInit();
            }
            if (!this.audio.mediaPlayer.isPlaying()) {
                this.audio.playAudio();
            }
            // The bar's max is the player's duration, so progress is already a position the player
            // can seek to.
            this.audio.mediaPlayer.seekTo(progress);
        }
    }
}
