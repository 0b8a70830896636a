package com.galnovio.magicsquarebasic.widget;

final class PanelRefreshTask implements Runnable {

    final AdRotateTask parent;

    PanelRefreshTask(AdRotateTask obj) {
      super();
      this.parent = obj;
      return;
    }

    /**
     * Moves the slide view to currentIndex and shows that ad; without a slide view the whole step,
     * including refreshImage, is skipped.
     */
    @Override public final void run() {
      if(this.parent.ads.slideView != null) {
         this.parent.ads.slideView.disableScrollAnimation();
         this.parent.ads.slideView.snapToScreen(this.parent.ads.currentIndex);
         this.parent.ads.slideView.invalidate();
         this.parent.ads.refreshImage();
      }
    }
}
