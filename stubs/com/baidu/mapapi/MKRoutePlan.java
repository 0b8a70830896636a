/*
 * Stand-in for com.baidu.mapapi.MKRoutePlan of the Baidu Map SDK 1.x, which no registry serves:
 * a driving or walking plan, made of routes.
 */
package com.baidu.mapapi;

import java.util.Collections;
import java.util.List;

public class MKRoutePlan {
	private final List<MKRoute> routes;

	MKRoutePlan(MKRoute route) {
		routes = Collections.singletonList(route);
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
