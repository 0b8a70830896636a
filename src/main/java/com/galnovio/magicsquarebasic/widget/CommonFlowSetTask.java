/*
 * Runnable that attaches pagerAdapter to horizontalPager and then shows the page at currentIndex,
 * setting the adapter before the position.
 */
package com.galnovio.magicsquarebasic.widget;

final class CommonFlowSetTask implements Runnable {
    final WidgetGallery_Common common;

    CommonFlowSetTask(WidgetGallery_Common widgetGallery_Common) {
        this.common = widgetGallery_Common;
    }

    public final void run() {
        this.common.horizontalPager.setAdapter(this.common.pagerAdapter);
        this.common.horizontalPager.setItem(this.common.currentIndex);
    }
}
