/*
 * Applies map.zoomLevel to the map controller, then enables the location overlay's position
 * tracking and its compass.
 */
package com.galnovio.magicsquarebasic.widget;

final class EnableLocationTask implements Runnable {
   final WidgetBaiduMap map;

   EnableLocationTask(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      this.map.mapController.setZoom(this.map.zoomLevel);
      this.map.locationOverlay.enableMyLocation();
      this.map.locationOverlay.enableCompass();
   }
}
