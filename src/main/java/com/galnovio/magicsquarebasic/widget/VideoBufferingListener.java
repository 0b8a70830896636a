/*
 * Receives the player's buffering percentage and ignores it, giving the player a listener without
 * changing any widget state.
 */
package com.galnovio.magicsquarebasic.widget;

import android.media.MediaPlayer;

final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final WidgetVideo video;

    VideoBufferingListener(WidgetVideo widgetVideo) {
        this.video = widgetVideo;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }
}
