/*
 * Stand-in for com.baidu.mapapi.MKTransitRoutePlan of the Baidu Map SDK 1.x, which no registry
 * serves: a transit plan from the start to the end point within a city.
 */
package com.baidu.mapapi;

public class MKTransitRoutePlan {
	final String city;
	final GeoPoint start;
	final GeoPoint end;

	MKTransitRoutePlan(String city, GeoPoint start, GeoPoint end) {
		this.city = city;
		this.start = start;
		this.end = end;
	}
}
