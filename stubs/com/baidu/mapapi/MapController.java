/*
 * Stand-in for com.baidu.mapapi.MapController of the Baidu Map SDK 1.x, which no registry
 * serves: moves its MapView's centre and zoom (at once; there are no tiles to animate).
 */
package com.baidu.mapapi;

public class MapController {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 18;
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.moved();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.moved();
		return mapView.zoom;
	}
}
