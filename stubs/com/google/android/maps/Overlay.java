/*
 * Stand-in for com.google.android.maps.Overlay of the Google Maps v1 add-on, which no registry
 * serves: a layer in a MapView's overlay list. The stand-in draws nothing; MapView offers it taps.
 */
package com.google.android.maps;

public class Overlay {

	/**
	 * A tap at view pixel (x, y); true when this layer took it.
	 */
	boolean onTap(int x, int y, MapView mapView) {
		return false;
	}
}
