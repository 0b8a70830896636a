/*
 * Touch listener that stops album auto play when a finger goes down and, when the finger lifts,
 * notes the time and may start loading. It returns false, so the gallery still receives the touch
 * itself.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.MotionEvent;
import android.view.View;

final class AlbumTouchListener implements View.OnTouchListener {
    final WidgetGallery_Album album;

    AlbumTouchListener(WidgetGallery_Album widgetGallery_Album) {
        this.album = widgetGallery_Album;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Action 0 is ACTION_DOWN. Nulling the timer lets AlbumAutoSlideTask restart auto play
            // once delay ms have passed after lastTime.
            case 0:
                if (this.album.autoPlayTimer != null) {
                    this.album.autoPlayTimer.cancel();
                    this.album.autoPlayTimer = null;
                    System.gc();
                    break;
                }
                break;
            // Action 1 is ACTION_UP; startLoading runs only when no load thread exists yet and
            // playAuto is non-zero.
            case 1:
                this.album.lastTime = System.currentTimeMillis();
                if (((WidgetGallery_Album) this.album).loadThread == null && ((WidgetGallery_Album) this.album).playAuto != 0) {
                    this.album.startLoading();
                    break;
                }
        }
        return false;
    }
}
