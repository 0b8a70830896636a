/*
 * Handles the route search results. A reverse-geocode result supplies the city for a transit
 * search from the current position to map.store. Driving, transit and walking results each replace
 * the route overlay held in map.routeOverlay, redraw the map, move to the route start and hide
 * mapProgress. Failures show a localized toast and leave mapProgress as it is. The bus line, POI
 * and suggestion callbacks are empty.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.galnovio.hvFrame.logicCore.hvApp;

final class RouteSearchListener implements MKSearchListener {
   final WidgetBaiduMap map;

   RouteSearchListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onGetAddrResult(MKAddrInfo info, int error) {
      // In every handler here, an error code of 0 together with a non-null result counts as
      // success.
      if(error == 0 && info != null) {
         MKPlanNode startNode = new MKPlanNode();
         // Both end points use microdegrees: degrees times 1,000,000, truncated by the int cast.
         startNode.pt = new GeoPoint((int)(this.map.latitude * 1000000.0D), (int)(this.map.longitude * 1000000.0D));
         MKPlanNode endNode = new MKPlanNode();
         endNode.pt = new GeoPoint((int)(this.map.store.getLatitude() * 1000000.0D), (int)(this.map.store.getLongitude() * 1000000.0D));
         // The transit policy value 3 is passed on unchanged. The city comes from the
         // reverse-geocoded address of the current position.
         this.map.searchEngine.setTransitPolicy(3);
         this.map.searchEngine.transitSearch(info.addressComponents.city, startNode, endNode);
      } else {
         // The error code is appended to the localized message.
         Toast.makeText(this.map.activity, String.format(String.valueOf(hvApp.getInstance().getStringRes("search_error")) + "%d", Integer.valueOf(error)), Toast.LENGTH_SHORT).show();
      }

   }

   /**
    * The bus line, POI and suggestion callbacks are left empty.
    */
   @Override
   public final void onGetBusDetailResult(MKBusLineResult result, int error) {
   }

   @Override
   public final void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
      if(error == 0 && result != null) {
         // The previous route is removed first, so a new route does not stack on the old one.
         if(this.map.mapView.getOverlays().contains(this.map.routeOverlay)) {
            this.map.mapView.getOverlays().remove(this.map.routeOverlay);
         }

         // Only plan 0's route 0 is drawn. map.routeOverlay is also re-added by OverlayRefreshTask
         // after it rebuilds the overlays, so this field must hold the route currently shown.
         this.map.routeOverlay = new RouteOverlay(this.map.activity, this.map.mapView);
         ((RouteOverlay)this.map.routeOverlay).setData(result.getPlan(0).getRoute(0));
         this.map.mapView.getOverlays().add(this.map.routeOverlay);
         this.map.mapView.invalidate();
         // The map animates to the start point of the route.
         this.map.mapView.getController().animateTo(result.getStart().pt);
         // The loading view hides only on success.
         this.map.mapProgress.setVisibility(View.GONE);
      } else {
         // On failure the old route overlay stays and mapProgress keeps its visibility.
         Toast.makeText(this.map.activity, hvApp.getInstance().getStringRes("car_error"), Toast.LENGTH_SHORT).show();
      }

   }

   @Override
   public final void onGetPoiResult(MKPoiResult result, int type, int error) {
   }

   @Override
   public final void onGetSuggestionResult(MKSuggestionResult result, int error) {
   }

   @Override
   public final void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
      // Unlike the driving and walking handlers, the transit overlay takes the whole of plan 0
      // rather than a single route.
      if(error == 0 && result != null) {
         if(this.map.mapView.getOverlays().contains(this.map.routeOverlay)) {
            this.map.mapView.getOverlays().remove(this.map.routeOverlay);
         }

         this.map.routeOverlay = new TransitOverlay(this.map.activity, this.map.mapView);
         ((TransitOverlay)this.map.routeOverlay).setData(result.getPlan(0));
         this.map.mapView.getOverlays().add(this.map.routeOverlay);
         this.map.mapView.invalidate();
         this.map.mapView.getController().animateTo(result.getStart().pt);
         this.map.mapProgress.setVisibility(View.GONE);
      } else {
         Toast.makeText(this.map.activity, hvApp.getInstance().getStringRes("bus_error"), Toast.LENGTH_SHORT).show();
      }

   }

   @Override
   public final void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
      // Walking results follow the same steps as driving: plan 0's route 0 replaces the old
      // overlay.
      if(error == 0 && result != null) {
         if(this.map.mapView.getOverlays().contains(this.map.routeOverlay)) {
            this.map.mapView.getOverlays().remove(this.map.routeOverlay);
         }

         this.map.routeOverlay = new RouteOverlay(this.map.activity, this.map.mapView);
         ((RouteOverlay)this.map.routeOverlay).setData(result.getPlan(0).getRoute(0));
         this.map.mapView.getOverlays().add(this.map.routeOverlay);
         this.map.mapView.invalidate();
         this.map.mapView.getController().animateTo(result.getStart().pt);
         this.map.mapProgress.setVisibility(View.GONE);
      } else {
         // On failure the earlier route stays on the map and mapProgress is not hidden.
         Toast.makeText(this.map.activity, hvApp.getInstance().getStringRes("walk_error"), Toast.LENGTH_SHORT).show();
      }

   }
}
