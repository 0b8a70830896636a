/*
 * Rebuilds the map's marker overlays from cachedItems, which maps category ids to item lists. It
 * clears pointCounts and overlays, re-adds the location overlay first, then adds one MarkerOverlay
 * per category with an icon sized from the screen. While following location after setUserMoved, an
 * overlayIndex still at or below 0 with a positive overlayCount lowers defaultZoom by one and
 * calls prepareOverlays. Otherwise following is turned off.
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

final class MapOverlayTask implements Runnable {
   final WidgetMap map;

   MapOverlayTask(WidgetMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      if (map.cachedItems != null) {
         if (map.cachedItems.size() != 0) {
            Logger.info(this.getClass(), "m_overlayItems.size():" + this.map.cachedItems.size());
            // A null or empty cache, or any missing collection or controller, leaves the overlays
            // untouched.
            if (map.pointCounts != null && map.overlays != null && map.cachedItems != null && map.mapController != null) {
               map.pointCounts.clear();
               map.overlays.clear();
               this.map.overlayIndex = 0;
               map.overlays.add(this.map.locationOverlay);
               Iterator iterator = this.map.cachedItems.keySet().iterator();
               int screenSize;
               // The icon size comes from the shorter screen side: a fifteenth of it on large
               // layouts, otherwise a sixth. A 720-pixel side gives 48 or 120.
               if (DeviceUtils.getScreenHeight() > DeviceUtils.getScreenWidth()) {
                  screenSize = DeviceUtils.getScreenWidth();
               } else {
                  screenSize = DeviceUtils.getScreenHeight();
               }
               int iconSize;
               int iconIndex;
               if (DeviceUtils.isLargeScreenLayout()) {
                  iconSize = screenSize / 15;
                  iconIndex = 1;
               } else {
                  iconSize = screenSize / 6;
                  iconIndex = 1;
               }
               Bitmap bitmap;
               while (iterator.hasNext()) {
                  int categoryId = (Integer) iterator.next();
                  String iconPath = null;
                  // The last matching category id wins. With no match, the path stays null.
                  for (int categoryIndex = 0; map.categoryIds != null && categoryIndex < map.categoryIds.length; ++categoryIndex) {
                     if (map.categoryIds[categoryIndex] == Integer.valueOf(categoryId).intValue()) {
                        iconPath = map.categoryIcons[categoryIndex];
                     }
                  }
                  bitmap = ImageUtils.decodeImage(iconPath, iconSize, iconSize, 101);
                  // fall back to the built-in pins, cycling through pin1..pin21
                  if (bitmap == null) {
                     if (iconIndex > 21) {
                        iconIndex = 1;
                     }
                     bitmap = ImageUtils.decodeImage("pin" + iconIndex, iconSize, iconSize, 101);
                  }
                  Drawable image = new BitmapDrawable(bitmap);
                  // These bounds put the bitmap's bottom-right corner on the marker point. A
                  // 48-pixel icon spans -48 to 0 on both axes.
                  image.setBounds(-image.getMinimumWidth(), -image.getMinimumHeight(), 0, 0);
                  MarkerOverlay markerOverlay = new MarkerOverlay(map, image, (List) map.cachedItems.get(categoryId));
                  map.overlays.add(markerOverlay);
                  markerOverlay.setOnFocusChangeListener(new OverlayFocusListener(this));
                  // The pin counter advances for every category, even those whose own icon loaded.
                  // So the 22nd category wraps back to pin1.
                  iconIndex = iconIndex + 1;
               }
               if (map.followLocation && map.userMoved) {
                  if (map.overlayIndex <= 0 && map.overlayCount > 0) {
                     --map.defaultZoom;
                     map.mapController.setZoom(map.defaultZoom);
                     map.prepareOverlays();
                     return;
                  }
                  WidgetMap.disableFollowLocation(map);
               }

            }
         }
      }
   }
}
