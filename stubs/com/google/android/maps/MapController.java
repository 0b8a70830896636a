/*
 * Stand-in for com.google.android.maps.MapController of the Google Maps v1 add-on, which no
 * registry serves: moves its MapView's centre and zoom (at once; there are no tiles to animate).
 */
package com.google.android.maps;

public class MapController {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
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
