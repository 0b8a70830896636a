/*
 * Stand-in for com.baidu.mapapi.MKPlanNode of the Baidu Map SDK 1.x, which no registry serves:
 * a start or end point of a route search.
 */
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
}
