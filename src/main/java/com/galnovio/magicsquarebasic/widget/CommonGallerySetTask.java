/*
 * Runnable that attaches pagerAdapter to verticalPager and then shows the page at currentIndex,
 * setting the adapter before the position.
 */
package com.galnovio.magicsquarebasic.widget;

final class CommonGallerySetTask implements Runnable {
    final WidgetGallery_Common common;

    CommonGallerySetTask(WidgetGallery_Common widgetGallery_Common) {
        this.common = widgetGallery_Common;
    }

    public final void run() {
        this.common.verticalPager.setAdapter(this.common.pagerAdapter);
        this.common.verticalPager.setItem(this.common.currentIndex);
    }
}
