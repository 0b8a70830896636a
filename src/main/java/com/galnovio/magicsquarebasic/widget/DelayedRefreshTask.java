/*
 * Background runnable started by LocateClickListener after it animates to the current position. It
 * waits 100 ms and then calls loadNearbyStores; an interrupt skips the reload.
 */
package com.galnovio.magicsquarebasic.widget;

final class DelayedRefreshTask implements Runnable {
   final LocateClickListener listener;

   DelayedRefreshTask(LocateClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         Thread.sleep(100L);
         this.listener.map.loadNearbyStores();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }
}
