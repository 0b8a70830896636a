/*
 * Loop that runs while the album's autoPlaying flag is set and checks every 500 ms whether auto
 * play should resume. It calls startAutoPlay when no auto-play timer exists and more than delay ms
 * have passed since lastTime.
 */
package com.galnovio.magicsquarebasic.widget;

final class AlbumAutoSlideTask implements Runnable {
    final WidgetGallery_Album album;

    AlbumAutoSlideTask(WidgetGallery_Album widgetGallery_Album) {
        this.album = widgetGallery_Album;
    }

    public final void run() {
        try {
            while (this.album.autoPlaying) {
                Thread.sleep(500);
                // AlbumTouchListener sets lastTime on finger up, so auto play resumes only after
                // the album has been left untouched for delay ms.
                if (this.album.autoPlayTimer == null && System.currentTimeMillis() - this.album.lastTime > ((long) ((WidgetGallery_Album) this.album).delay)) {
                    this.album.startAutoPlay();
                }
            }
        } catch (InterruptedException e) {
            // An interruption during the sleep ends the loop for good.
            e.printStackTrace();
        }
    }
}
