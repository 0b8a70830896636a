/*
 * Runnable that reports album loading progress. Unless the album is paused, it shows refreshCount
 * as a percentage of the item count. Once every item is counted, it clears active and sets up the
 * adapter.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logging.Logger;

final class AlbumLoadProgressTask implements Runnable {
    final WidgetGallery_Album album;

    AlbumLoadProgressTask(WidgetGallery_Album widgetGallery_Album) {
        this.album = widgetGallery_Album;
    }

    public final void run() {
        Logger.error(getClass(), "checkLoad:" + this.album.paused);
        if (!this.album.paused) {
            Logger.info(getClass(), "load " + ((WidgetGallery_Album) this.album).refreshCount + " in " + this.album.items.size());
            // Integer math: 7 of 20 gives 35, and 35 % 5 == 0, so the text updates; 3 of 7 gives
            // 42, so it is skipped. items must be non-empty, since its size is the divisor.
            if (((WidgetGallery_Album) this.album).refreshCount * 100 / this.album.items.size() % 5 == 0) {
                ((WidgetGallery_Album) this.album).progressText.setText((((WidgetGallery_Album) this.album).refreshCount * 100 / this.album.items.size()) + "%");
            }
            // This is an equality test, so setup runs only on the call where refreshCount equals
            // the item count exactly.
            if (((WidgetGallery_Album) this.album).refreshCount == this.album.items.size()) {
                Logger.info(getClass(), " m_loadIndex == m_galleryList.size() ");
                // Clearing active lets AlbumSlideStep start advancing slides.
                this.album.active = false;
                this.album.setupAdapter();
            }
        }
    }
}
