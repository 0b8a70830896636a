/*
 * Stand-in for com.baidu.mapapi.OverlayItem of the Baidu Map SDK 1.x, which no registry serves:
 * one marker of an ItemizedOverlay.
 */
package com.baidu.mapapi;

public class OverlayItem {
	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
