/*
 * Stand-in for com.baidu.mapapi.MKRoute of the Baidu Map SDK 1.x, which no registry serves:
 * one route, a straight leg from the start to the end point (the stand-in has no road data).
 */
package com.baidu.mapapi;

public class MKRoute {
	final GeoPoint start;
	final GeoPoint end;

	MKRoute(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
	}
}
