/*
 * Map marker that carries the MapStoreObject it represents. StoreOverlay.onTap uses it to set
 * map.store from the tapped marker, while the point, title and snippet go to OverlayItem.
 */
package com.galnovio.magicsquarebasic.widget;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

public final class StoreOverlayItem extends OverlayItem {
   final WidgetBaiduMap map;
   private MapStoreObject storeObject;

   public StoreOverlayItem(WidgetBaiduMap map, GeoPoint point, String title, String snippet, MapStoreObject storeObject) {
      super(point, title, snippet);
      this.map = map;
      this.storeObject = storeObject;
   }

   public final MapStoreObject getStoreObject() {
      return this.storeObject;
   }
}
