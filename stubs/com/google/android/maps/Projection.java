/*
 * Stand-in for com.google.android.maps.Projection of the Google Maps v1 add-on, which no registry
 * serves: turns map points into pixels of the MapView that hands it out.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/**
	 * Fills out (or a new Point when out is null) with the pixel of in and returns it.
	 */
	Point toPixels(GeoPoint in, Point out);
}
