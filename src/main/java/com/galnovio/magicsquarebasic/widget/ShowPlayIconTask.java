/*
 * Switches the audio play button to the mv_play drawable, which hvApp looks up by name.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ShowPlayIconTask implements Runnable {
    final WidgetAudio audio;

    ShowPlayIconTask(WidgetAudio audio) {
        this.audio = audio;
    }

    public final void run() {
        this.audio.playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_play"));
    }
}
