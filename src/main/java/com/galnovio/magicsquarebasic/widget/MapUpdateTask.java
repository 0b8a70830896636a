/*
 * Runnable that calls WidgetBaiduMap.initPopupView for its map each time it runs.
 */
package com.galnovio.magicsquarebasic.widget;

final class MapUpdateTask implements Runnable {
   final WidgetBaiduMap map;

   MapUpdateTask(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      WidgetBaiduMap.initPopupView(this.map);
   }
}
