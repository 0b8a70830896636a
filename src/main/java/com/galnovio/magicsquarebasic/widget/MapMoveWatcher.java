/*
 * Background loop that detects when a map pan ends. It sets mapMoving, samples mapView's center
 * every 100 ms, and when two samples match it clears mapMoving and calls startBackgroundLoad.
 * Another thread can end the loop early by clearing mapMoving or setting mapView to null.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logging.Logger;

final class MapMoveWatcher implements Runnable {
   final WidgetBaiduMap map;

   MapMoveWatcher(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      this.map.mapMoving = true;
      if(this.map.lastCenter == null) {
         try {
            // With no rootLayout the method returns at once, leaving mapMoving true and lastCenter
            // null.
            if(this.map.rootLayout == null) {
               return;
            }

            this.map.lastCenter = this.map.mapView.getMapCenter();
            Thread.sleep(100L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      // poll the map center until it stops changing
      while(this.map.mapMoving && this.map.mapView != null) {
         this.map.currentCenter = this.map.mapView.getMapCenter();
         // Centers are compared in integer microdegrees, so a change of a single unit still counts
         // as movement and keeps the loop polling.
         if(this.map.lastCenter.getLatitudeE6() == this.map.currentCenter.getLatitudeE6() && this.map.lastCenter.getLongitudeE6() == this.map.currentCenter.getLongitudeE6()) {
            Logger.info(this.getClass(), " map stop move ");
            this.map.mapMoving = false;
            this.map.startBackgroundLoad();
         } else {
            this.map.lastCenter = this.map.currentCenter;

            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }

   }
}
