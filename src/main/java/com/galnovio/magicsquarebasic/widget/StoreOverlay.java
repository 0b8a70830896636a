package com.galnovio.magicsquarebasic.widget;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Markers of one category. Only items inside the map view are kept, at most markersPerCell per grid
 * cell, with cells counted across all categories in map.cateMap.
 */
public final class StoreOverlay extends ItemizedOverlay {
   final WidgetBaiduMap map;
   public List items = new ArrayList();

   public StoreOverlay(WidgetBaiduMap map, Drawable marker, List storeItems) {
      super(marker);
      this.map = map;
      int top = map.mapView.getTop();
      int bottom = map.mapView.getBottom();
      int right = map.mapView.getRight();
      int left = map.mapView.getLeft();

      for(int i = 0; i < storeItems.size(); ++i) {
         StoreOverlayItem item = (StoreOverlayItem)storeItems.get(i);
         Point point = new Point();
         map.mapView.getProjection().toPixels(item.getPoint(), point);
         // screen grid cell of the item, used to cap the markers per cell
         String cellKey = String.valueOf(point.x / map.cellSize) + "," + String.valueOf(point.y / map.cellSize);
         if(point.x >= left && point.x <= right && point.y >= top && point.y <= bottom) {
            if(map.cateMap.containsKey(cellKey)) {
               int cellCount = ((Integer)map.cateMap.get(cellKey)).intValue();
               if(cellCount < map.markersPerCell) {
                  ++map.itemCount;
                  this.items.add(item);
                  Map counts = map.cateMap;
                  ++cellCount;
                  counts.put(cellKey, cellCount);
               }
            } else {
               ++map.itemCount;
               this.items.add(item);
               map.cateMap.put(cellKey, 1);
            }
         }
      }

      try {
         // -1 clears focus before populate builds the markers from createItem and size.
         this.setLastFocusedIndex(-1);
         this.populate();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   protected final OverlayItem createItem(int index) {
      return (OverlayItem)this.items.get(index);
   }

   @Override
   protected final boolean onTap(int index) {
      // Tapping selects the marker's store and centers on it. getLatitudeOffset is added after
      // scaling, so it is in microdegrees.
      this.map.store = ((StoreOverlayItem)this.items.get(index)).getStoreObject();
      this.map.mapController.animateTo(new GeoPoint((int)(this.map.store.getLatitude() * 1000000.0D), (int)(this.map.store.getLongitude() * 1000000.0D + WidgetBaiduMap.getLatitudeOffset(this.map))));
      this.map.hasContainer();
      return true;
   }

   @Override
   public final int size() {
      return this.items.size();
   }
}
