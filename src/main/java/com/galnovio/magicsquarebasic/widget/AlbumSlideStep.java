/*
 * UI-thread step of album auto play. Unless active is set, it moves flowGallery's selection
 * forward by one item. At the last item, it wraps to 0 when playAuto is 2 and otherwise clears
 * autoPlaying.
 */
package com.galnovio.magicsquarebasic.widget;

final class AlbumSlideStep implements Runnable {
    final AlbumSlideTimerTask timerTask;

    AlbumSlideStep(AlbumSlideTimerTask albumSlideTimerTask) {
        this.timerTask = albumSlideTimerTask;
    }

    public final void run() {
        if (!this.timerTask.album.active) {
            int selectedItemPosition = ((WidgetGallery_Album) this.timerTask.album).flowGallery.getSelectedItemPosition();
            // Example with 5 items: position 4 is the last, so the selection wraps to 0 when
            // playAuto is 2; any other playAuto value ends auto play.
            if (selectedItemPosition == this.timerTask.album.items.size() - 1) {
                if (((WidgetGallery_Album) this.timerTask.album).playAuto == 2) {
                    ((WidgetGallery_Album) this.timerTask.album).flowGallery.setSelection(0);
                    return;
                } else {
                    // Clearing autoPlaying ends the polling loop in AlbumAutoSlideTask.
                    this.timerTask.album.autoPlaying = false;
                    return;
                }
            }
            ((WidgetGallery_Album) this.timerTask.album).flowGallery.setSelection(selectedItemPosition + 1);
        }
    }
}
