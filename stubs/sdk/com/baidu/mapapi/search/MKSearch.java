package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

/**
 * Stand-in for the Baidu search SDK: a driving search answers, on the main thread, with a straight
 * route from start to end, or with no result when a node or its point is missing (0,0 = no fix).
 */
public class MKSearch {
	// 未找到结果
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		if (manager == null || listener == null) {
			return false;
		}
		this.listener = listener;
		return true;
	}

	/**
	 * Returns 0 when the search is sent, -1 before init.
	 */
	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		if (listener == null) {
			return -1;
		}
		final MKSearchListener searchListener = listener;
		// startCity and endCity are ignored in this stub, unlike the Baidu SDK, which uses the
		// city to place a node given by name.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (missing(start) || missing(end)) {
					searchListener.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				} else {
					searchListener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, end), 0);
				}
			}
		});
		return 0;
	}

	private static boolean missing(MKPlanNode node) {
		return node == null || node.pt == null
				|| (node.pt.getLatitudeE6() == 0 && node.pt.getLongitudeE6() == 0);
	}
}
