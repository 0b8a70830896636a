package com.galnovio.magicsquarebasic.widget;

/**
 * Jumps the slide view to currentIndex without animation, stops swiping, then shows that ad.
 */
final class AdsRefreshTask implements Runnable {
   final WidgetAds ads;

   AdsRefreshTask(WidgetAds ads) {
      this.ads = ads;
   }

   @Override
   public final void run() {
      this.ads.slideView.disableScrollAnimation();
      this.ads.slideView.snapToScreen(this.ads.currentIndex);
      this.ads.slideView.disableScroll();
      this.ads.refreshImage();
   }
}
