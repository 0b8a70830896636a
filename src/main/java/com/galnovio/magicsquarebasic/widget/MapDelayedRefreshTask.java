/*
 * Sleeps 100 ms on the calling thread. It then calls setUserMoved if followLocation is set, and
 * schedules a map refresh. An interrupt skips both steps.
 */
package com.galnovio.magicsquarebasic.widget;

final class MapDelayedRefreshTask implements Runnable {
   final WidgetMap map;

   MapDelayedRefreshTask(WidgetMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      try {
         Thread.sleep(100L);
         if (map.followLocation) {
            WidgetMap.setUserMoved(this.map);
         }

         map.scheduleRefresh();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }
}
