package com.galnovio.magicsquarebasic.widget;

/**
 * Resets the slide view, restores currentIndex, redraws, then restarts auto scroll.
 */
final class AdsRefreshTask implements Runnable {
   final WidgetAds ads;

   AdsRefreshTask(WidgetAds ads) {
      this.ads = ads;
   }

   @Override
   public final void run() {
      this.ads.slideView.reset();
      this.ads.slideView.setCurrentItem(this.ads.currentIndex);
      this.ads.slideView.refresh();
      this.ads.restartAutoScroll();
   }
}
