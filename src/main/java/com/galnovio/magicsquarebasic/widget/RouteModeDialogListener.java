/*
 * Handles the confirm button of the route mode dialog by starting a route search on searchEngine
 * from the stored start and end nodes. The kind of search depends on the index that
 * ChoiceIndexListener saved in routeMode.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;

final class RouteModeDialogListener implements DialogInterface.OnClickListener {
   final WidgetBaiduMap map;
   private final MKPlanNode startNode;
   private final MKPlanNode endNode;

   RouteModeDialogListener(WidgetBaiduMap map, MKPlanNode startNode, MKPlanNode endNode) {
      this.map = map;
      this.startNode = startNode;
      this.endNode = endNode;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // A routeMode of -1 or 0 both lead to a driving search, with policy 0 set first.
      if(this.map.routeMode != -1 && this.map.routeMode != 0) {
         if(this.map.routeMode == 1) {
            // transit search needs the city, resolved from the current position first
            GeoPoint point = new GeoPoint((int)(this.map.latitude * 1000000.0D), (int)(this.map.longitude * 1000000.0D));
            this.map.searchEngine.reverseGeocode(point);
         } else {
            // Any other mode, such as 2, runs a walking search between the same two nodes.
            this.map.searchEngine.walkingSearch(null, this.startNode, null, this.endNode);
         }
      } else {
         this.map.searchEngine.setDrivingPolicy(0);
         this.map.searchEngine.drivingSearch(null, this.startNode, null, this.endNode);
      }

   }
}
