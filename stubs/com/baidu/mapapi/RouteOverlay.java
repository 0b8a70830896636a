/*
 * Stand-in for com.baidu.mapapi.RouteOverlay of the Baidu Map SDK 1.x, which no registry serves:
 * the layer that shows a driving or walking route (the stand-in MapView draws no layers).
 */
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {
	MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}
}
