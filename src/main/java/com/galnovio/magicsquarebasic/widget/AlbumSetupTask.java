/*
 * Runnable that puts the album adapter into flowGallery, makes the gallery long-clickable and
 * installs AlbumItemClickListener for item clicks.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class AlbumSetupTask implements Runnable {
    final WidgetGallery_Album album;

    AlbumSetupTask(WidgetGallery_Album widgetGallery_Album) {
        this.album = widgetGallery_Album;
    }

    public final void run() {
        // Only when playAuto is non-zero does this step hide the loading layout and show the
        // gallery; with 0, both visibilities are left as they were.
        if (((WidgetGallery_Album) this.album).playAuto != 0) {
            ((WidgetGallery_Album) this.album).loadingLayout.setVisibility(View.GONE);
            ((WidgetGallery_Album) this.album).flowGallery.setVisibility(View.VISIBLE);
        }
        ((WidgetGallery_Album) this.album).flowGallery.setAdapter(((WidgetGallery_Album) this.album).adapter);
        ((WidgetGallery_Album) this.album).flowGallery.setLongClickable(true);
        ((WidgetGallery_Album) this.album).flowGallery.setOnItemClickListener(new AlbumItemClickListener(this));
    }
}
