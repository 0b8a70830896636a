/*
 * Stand-in for com.baidu.mapapi.TransitOverlay of the Baidu Map SDK 1.x, which no registry
 * serves: the layer that shows a transit plan (the stand-in MapView draws no layers).
 */
package com.baidu.mapapi;

import android.app.Activity;

public class TransitOverlay extends Overlay {
	MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}
}
