/*
 * Stand-in for com.baidu.mapapi.Projection of the Baidu Map SDK 1.x, which no registry serves:
 * turns map points into pixels of the MapView that hands it out.
 */
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {

	/**
	 * Fills out (or a new Point when out is null) with the pixel of in and returns it.
	 */
	Point toPixels(GeoPoint in, Point out);
}
