package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK driving result: its start and its plans.
 */
public class MKDrivingRouteResult {
	private MKPlanNode start;
	private List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		// 直线路线：起点到终点
		plans.add(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
