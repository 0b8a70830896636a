/*
 * Stand-in for com.baidu.mapapi.MKWalkingRouteResult of the Baidu Map SDK 1.x, which no registry
 * serves: the answer of MKSearch.walkingSearch.
 */
package com.baidu.mapapi;

import java.util.Collections;
import java.util.List;

public class MKWalkingRouteResult {
	private final MKPlanNode start;
	private final List<MKRoutePlan> plans;

	MKWalkingRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		plans = Collections.singletonList(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
