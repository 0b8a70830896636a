/*
 * Runnable that starts the map's location updates through WidgetMap.startLocationUpdates.
 */
package com.galnovio.magicsquarebasic.widget;

final class MapUpdateTask2 implements Runnable {
   final WidgetMap map;

   MapUpdateTask2(WidgetMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      WidgetMap.startLocationUpdates(map);
   }
}
