/*
 * Background runnable that sleeps 500 ms and then posts ClearAnimationTask to the UI thread. If
 * the sleep is interrupted, the stack trace is printed and the clear is skipped.
 */
package com.galnovio.magicsquarebasic.widget;

final class ClearAnimationDelayTask implements Runnable {
   final WidgetBaiduMap map;

   ClearAnimationDelayTask(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      try {
         Thread.sleep(500L);
         this.map.activity.runOnUiThread(new ClearAnimationTask(this));
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }
}
