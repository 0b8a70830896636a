/*
 * Handles the audio play button: a click builds and starts the player if none exists yet, stops it
 * while it plays, and otherwise resumes it.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class AudioPlayClickListener implements View.OnClickListener {
    final WidgetAudio audio;

    AudioPlayClickListener(WidgetAudio audio) {
        this.audio = audio;
    }

    public final void onClick(View v) {
        if (this.audio.mediaPlayer == null) {
            this.audio.playAudioInit();
        } else if (this.audio.mediaPlayer.isPlaying()) {
            this.audio.stopAudio();
        } else {
            this.audio.playAudio();
        }
    }
}
