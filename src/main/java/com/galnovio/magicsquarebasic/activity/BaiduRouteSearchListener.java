/*
 * Handles Baidu search callbacks for the map activity. An address lookup result starts a transit
 * search from the activity's stored location to the store's coordinates, limited to the city that
 * the lookup returned. Transit, driving and walking results each clear the map, redraw the base
 * and location overlays under the first plan's route, center the map on the start point and hide
 * overlayView. A nonzero error code or a null result shows a toast instead. Bus detail, POI and
 * suggestion results are ignored.
 */
package com.galnovio.magicsquarebasic.activity;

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

final class BaiduRouteSearchListener implements MKSearchListener {
	final BaiduMapActivity activity;
	
	BaiduRouteSearchListener(BaiduMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onGetAddrResult(MKAddrInfo res, int error) {
		// The search_error string gets the error code appended through %d, so code 4 shows the
		// text followed by 4. Returning here means no transit search is sent.
		if(error != 0 || res == null){
			Toast.makeText(activity, String.format(hvApp.getInstance().getStringRes("search_error")+"%d", error), Toast.LENGTH_SHORT).show();
			return;
		}
		MKPlanNode start = new MKPlanNode();
		// GeoPoint takes integer microdegrees, so a latitude of 31.2304 becomes 31230400.
		// activity.location must already be non-null at this point.
		start.pt = new GeoPoint((int)(activity.location.getLatitude()*1e6), (int)(activity.location.getLongitude()*1e6));
		MKPlanNode end = new MKPlanNode();
		end.pt = new GeoPoint((int)(activity.storeObject.getLatitude()*1e6), (int)(activity.storeObject.getLongitude()*1e6));
		activity.search.setTransitPolicy(3);
		// The city name from the reverse lookup sets the scope of the transit search.
		activity.search.transitSearch(res.addressComponents.city, start, end);
	}

	@Override
	public final void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}

	@Override
	public final void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		if (error != 0 || res == null) {
			Toast.makeText(activity, hvApp.getInstance().getStringRes("car_error"), Toast.LENGTH_SHORT).show();
			return;
		}

		// Clearing first removes any route drawn by an earlier search. The base and location
		// overlays are added back before the new route, so the route is drawn on top of them.
		activity.mapView.getOverlays().clear();
		activity.mapView.getOverlays().add(activity.overlay);
		activity.mapView.getOverlays().add(activity.myLocationOverlay);
		RouteOverlay routeOverlay = new RouteOverlay(activity, activity.mapView);

		// Only the first route of the first plan is shown, and other alternatives are dropped.
		routeOverlay.setData(res.getPlan(0).getRoute(0));
		activity.mapView.getOverlays().add(routeOverlay);
		// invalidate makes the map redraw with the rebuilt overlay list.
		activity.mapView.invalidate();

		activity.mapView.getController().animateTo(res.getStart().pt);

		activity.overlayView.setVisibility(View.GONE);
	}

	@Override
	public final void onGetPoiResult(MKPoiResult result, int arg1, int arg2) {
		
	}

	@Override
	public final void onGetSuggestionResult(MKSuggestionResult result, int arg1) {
		
	}

	@Override
	public final void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		if (error != 0 || res == null) {
			Toast.makeText(activity, hvApp.getInstance().getStringRes("bus_error"), Toast.LENGTH_SHORT).show();
			return;
		}

		activity.mapView.getOverlays().clear();
		activity.mapView.getOverlays().add(activity.overlay);
		activity.mapView.getOverlays().add(activity.myLocationOverlay);
		TransitOverlay routeOverlay = new TransitOverlay(activity, activity.mapView);

		// The transit overlay takes the whole first plan, while the driving and walking cases take
		// a single route from it.
		routeOverlay.setData(res.getPlan(0));
		activity.mapView.getOverlays().add(routeOverlay);
		activity.mapView.invalidate();

		activity.mapView.getController().animateTo(res.getStart().pt);

		activity.overlayView.setVisibility(View.GONE);
	}

	@Override
	public final void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		if (error != 0 || res == null) {
			Toast.makeText(activity, hvApp.getInstance().getStringRes("walk_error"), Toast.LENGTH_SHORT).show();
			return;
		}

		activity.mapView.getOverlays().clear();
		activity.mapView.getOverlays().add(activity.overlay);
		activity.mapView.getOverlays().add(activity.myLocationOverlay);
		RouteOverlay routeOverlay = new RouteOverlay(activity, activity.mapView);

		routeOverlay.setData(res.getPlan(0).getRoute(0));
		activity.mapView.getOverlays().add(routeOverlay);
		activity.mapView.invalidate();

		activity.mapView.getController().animateTo(res.getStart().pt);

		activity.overlayView.setVisibility(View.GONE);
	}

}
