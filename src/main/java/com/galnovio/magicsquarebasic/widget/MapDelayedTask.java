/*
 * Sleeps 100 ms on the calling thread, then asks the map to schedule a refresh. If interrupted,
 * the refresh is skipped.
 */
package com.galnovio.magicsquarebasic.widget;

final class MapDelayedTask implements Runnable {
   final WidgetMap map;

   MapDelayedTask(WidgetMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      try {
         Thread.sleep(100L);
         this.map.scheduleRefresh();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }
}
