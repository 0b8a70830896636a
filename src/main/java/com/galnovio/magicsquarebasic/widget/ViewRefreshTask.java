/*
 * Jumps the ads slide view to currentIndex without scroll animation, redraws it, and refreshes the
 * ads image.
 */
package com.galnovio.magicsquarebasic.widget;

final class ViewRefreshTask implements Runnable {
   final AdsRotateTask task;

   ViewRefreshTask(AdsRotateTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      task.ads.slideView.disableScrollAnimation();
      task.ads.slideView.snapToScreen(task.ads.currentIndex);
      task.ads.slideView.invalidate();
      task.ads.refreshImage();
   }
}
