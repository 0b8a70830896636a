/*
 * Location listener that keeps the better of the stored and incoming fixes in map.currentLocation
 * and then calls updateLocation. Updates are ignored once locationManager is null.
 */
package com.galnovio.magicsquarebasic.widget;

import android.location.Location;

import com.baidu.mapapi.LocationListener;

final class LocationUpdateListener implements LocationListener {
   final WidgetBaiduMap map;

   LocationUpdateListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onLocationChanged(Location location) {
      if(this.map.locationManager != null) {
         if(this.map.currentLocation != null) {
            // A new fix replaces the stored one only if isBetterLocation prefers it.
            if(WidgetBaiduMap.isBetterLocation(location, this.map.currentLocation)) {
               this.map.currentLocation = location;
            }
         } else {
            this.map.currentLocation = location;
         }

         // This call runs even when the new fix was rejected.
         this.map.updateLocation();
      }

   }
}
