/*
 * Runnable that calls WidgetMap.createOverlayView for its map.
 */
package com.galnovio.magicsquarebasic.widget;

final class MapRedrawTask implements Runnable {
   final WidgetMap map;

   MapRedrawTask(WidgetMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      WidgetMap.createOverlayView(this.map);
   }
}
