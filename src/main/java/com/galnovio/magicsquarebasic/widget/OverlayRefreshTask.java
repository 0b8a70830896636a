/*
 * UI-thread step that rebuilds the map's overlay list from overlayCache, which maps category ids
 * to lists of StoreOverlayItem. It resets cateMap, overlays and itemCount, puts back the location
 * and route overlays, and adds one StoreOverlay per category with a scaled icon. Each StoreOverlay
 * keeps only on-screen items and counts them into itemCount and cateMap. When autoCenter and
 * detailShown are both set and markers exist but none landed on screen, it zooms out one level and
 * starts another background load.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.util.Iterator;
import java.util.List;

final class OverlayRefreshTask implements Runnable {
   final OverlayLoaderTask task;

   OverlayRefreshTask(OverlayLoaderTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      // A null or empty cache leaves the current overlays untouched.
      if(this.task.map.overlayCache != null && this.task.map.overlayCache.size() != 0) {
         Logger.info(this.getClass(), "m_overlayItems.size():" + this.task.map.overlayCache.size());
         if(this.task.map.cateMap != null && this.task.map.overlays != null && this.task.map.overlayCache != null && this.task.map.mapController != null) {
            try {
               // Each StoreOverlay constructor reads and adds to the per-cell totals in cateMap,
               // so stale totals would wrongly cap the markers in the new pass.
               this.task.map.cateMap.clear();
               this.task.map.overlays.clear();
               this.task.map.itemCount = 0;
               // Clearing removed every overlay, so the location overlay, and the route overlay if
               // one exists, are added back before the markers.
               this.task.map.overlays.add(this.task.map.locationOverlay);
               if(this.task.map.routeOverlay != null) {
                  this.task.map.overlays.add(this.task.map.routeOverlay);
               }

               Iterator iterator = this.task.map.overlayCache.keySet().iterator();
               int minSide;
               // Icons scale from the shorter screen side. For example, on a 720×1280 screen
               // minSide is 720, which gives 48 px icons on large layouts and 120 px otherwise.
               if(DeviceUtils.getScreenHeight() > DeviceUtils.getScreenWidth()) {
                  minSide = DeviceUtils.getScreenWidth();
               } else {
                  minSide = DeviceUtils.getScreenHeight();
               }

               int iconSize;
               int pinIndex;
               if(DeviceUtils.isLargeScreenLayout()) {
                  iconSize = minSide / 15;
                  pinIndex = 1;
               } else {
                  iconSize = minSide / 6;
                  pinIndex = 1;
               }

               while(iterator.hasNext()) {
                  int cateId = ((Integer)iterator.next()).intValue();
                  String iconName = null;
                  if(this.task.map.cateIds != null) {
                     for(int i = 0; i < this.task.map.cateIds.length; ++i) {
                        // If several entries share an id, the icon of the last one wins. With no
                        // cateIds or no match, iconName stays null.
                        if(this.task.map.cateIds[i] == Integer.valueOf(cateId).intValue()) {
                           iconName = this.task.map.cateIcons[i];
                        }
                     }
                  }

                  Bitmap bitmap = ImageUtils.decodeImage(iconName, iconSize, iconSize, 101);
                  if(bitmap == null) {
                     // fall back to the numbered default pins
                     if(pinIndex > 21) {
                        // pinIndex wraps after 21, so the 22nd category gets pin1 again. It
                        // advances once per category even when that category had its own icon.
                        pinIndex = 1;
                     }

                     bitmap = ImageUtils.decodeImage("pin" + pinIndex, iconSize, iconSize, 101);
                  }

                  Drawable drawable = new BitmapDrawable(bitmap);
                  // Bounds from (-width, -height) to (0, 0) place the image's bottom-right corner
                  // on the marker point.
                  drawable.setBounds(-drawable.getMinimumWidth(), -drawable.getMinimumHeight(), 0, 0);
                  StoreOverlay overlay = new StoreOverlay(this.task.map, drawable, (List)this.task.map.overlayCache.get(cateId));
                  this.task.map.overlays.add(overlay);
                  ++pinIndex;
               }

               if(this.task.map.autoCenter && this.task.map.detailShown) {
                  // nothing visible yet: zoom out one level and reload
                  if(this.task.map.itemCount <= 0 && this.task.map.markerCount > 0) {
                     // Each empty pass lowers zoomLevel by one, for example from 15 to 14, and
                     // then starts a new background load.
                     this.task.map.zoomLevel = this.task.map.zoomLevel - 1;
                     this.task.map.mapController.setZoom(this.task.map.zoomLevel);
                     this.task.map.startBackgroundLoad();
                     return;
                  }

                  // Auto-centering is turned off once a marker is on screen, or when markerCount
                  // shows there is nothing to find.
                  WidgetBaiduMap.disableAutoCenter(this.task.map);
               }

               return;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }
}
