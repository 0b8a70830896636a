/*
 * Turns on the location overlay's position and compass tracking, then applies the map's
 * defaultZoom through its controller.
 */
package com.galnovio.magicsquarebasic.widget;

final class MapSetupTask implements Runnable {
   final WidgetMap map;

   MapSetupTask(WidgetMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      map.locationOverlay.enableMyLocation();
      map.locationOverlay.enableCompass();
      map.mapController.setZoom(map.defaultZoom);
   }
}
