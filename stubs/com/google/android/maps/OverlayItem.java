/*
 * Stand-in for com.google.android.maps.OverlayItem of the Google Maps v1 add-on, which no registry
 * serves: one marker of an ItemizedOverlay.
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
