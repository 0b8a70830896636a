/*
 * Timer task that forwards each tick to the activity's UI thread as an AlbumSlideStep, which
 * changes the gallery selection.
 */
package com.galnovio.magicsquarebasic.widget;

import java.util.TimerTask;

final class AlbumSlideTimerTask extends TimerTask {
    final WidgetGallery_Album album;

    AlbumSlideTimerTask(WidgetGallery_Album widgetGallery_Album) {
        this.album = widgetGallery_Album;
    }

    public final void run() {
        this.album.activity.runOnUiThread(new AlbumSlideStep(this));
    }
}
