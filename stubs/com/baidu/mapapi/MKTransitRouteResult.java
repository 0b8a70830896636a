/*
 * Stand-in for com.baidu.mapapi.MKTransitRouteResult of the Baidu Map SDK 1.x, which no registry
 * serves: the answer of MKSearch.transitSearch.
 */
package com.baidu.mapapi;

import java.util.Collections;
import java.util.List;

public class MKTransitRouteResult {
	private final MKPlanNode start;
	private final List<MKTransitRoutePlan> plans;

	MKTransitRouteResult(String city, MKPlanNode start, MKPlanNode end) {
		this.start = start;
		plans = Collections.singletonList(new MKTransitRoutePlan(city, start.pt, end.pt));
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
