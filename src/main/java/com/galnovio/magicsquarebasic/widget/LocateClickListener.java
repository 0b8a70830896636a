/*
 * Click handler that recenters the map on the last known position and reloads nearby stores from a
 * background thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.baidu.mapapi.GeoPoint;

final class LocateClickListener implements View.OnClickListener {
   final WidgetBaiduMap map;

   LocateClickListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(View view) {
      // A zero latitude or zero longitude counts as having no position yet, so the click does
      // nothing.
      if(this.map.latitude != 0.0D && this.map.longitude != 0.0D) {
         // Degrees are converted to integer microdegrees; for example, 31.234567 becomes 31234567.
         this.map.mapController.animateTo(new GeoPoint((int)(this.map.latitude * 1000000.0D), (int)(this.map.longitude * 1000000.0D)));
         (new Thread(new DelayedRefreshTask(this))).start();
      }

   }
}
