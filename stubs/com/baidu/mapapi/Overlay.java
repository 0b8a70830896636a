/*
 * Stand-in for com.baidu.mapapi.Overlay of the Baidu Map SDK 1.x, which no registry serves: a
 * layer in a MapView's overlay list. The stand-in draws nothing; MapView offers it taps.
 */
package com.baidu.mapapi;

public class Overlay {

	/**
	 * A tap at view pixel (x, y); true when this layer took it.
	 */
	boolean onTap(int x, int y, MapView mapView) {
		return false;
	}
}
