/*
 * Background step that fills overlayCache with markers of all categories, using a null filter, but
 * only when the cache is null; an existing cache is reused. It then posts OverlayRefreshTask to
 * the UI thread to draw the markers.
 */
package com.galnovio.magicsquarebasic.widget;

import java.util.HashMap;

final class OverlayLoaderTask implements Runnable {
   final WidgetBaiduMap map;

   OverlayLoaderTask(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      if(this.map.overlayCache == null) {
         this.map.overlayCache = new HashMap();
         this.map.overlayCache = WidgetBaiduMap.loadMarkerOverlays(this.map, null);
      }

      this.map.activity.runOnUiThread(new OverlayRefreshTask(this));
   }
}
