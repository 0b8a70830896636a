/*
 * Stand-in for com.baidu.mapapi.MKSearch of the Baidu Map SDK 1.x, which no registry serves.
 * Route searches answer, on the main thread, with a one-leg route from the start node to the
 * end node asked for (error NOT_FOUND when a node has no point, or a transit search no city);
 * reverseGeocode answers with the city the platform's Geocoder finds for the point. The stand-in
 * has no road data, so the driving and transit policies do not change the route.
 */
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

public class MKSearch {
	private static final int NOT_FOUND = 100;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null && listener != null;
	}

	public int setDrivingPolicy(int policy) {
		return policy;
	}

	public int setTransitPolicy(int policy) {
		return policy;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult result = hasPoints(start, end) ? new MKDrivingRouteResult(start, end) : null;
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result, result != null ? 0 : NOT_FOUND);
			}
		});
		return result != null ? 0 : -1;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKWalkingRouteResult result = hasPoints(start, end) ? new MKWalkingRouteResult(start, end) : null;
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(result, result != null ? 0 : NOT_FOUND);
			}
		});
		return result != null ? 0 : -1;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKTransitRouteResult result = hasPoints(start, end) && !TextUtils.isEmpty(city)
				? new MKTransitRouteResult(city, start, end) : null;
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetTransitRouteResult(result, result != null ? 0 : NOT_FOUND);
			}
		});
		return result != null ? 0 : -1;
	}

	public int reverseGeocode(GeoPoint point) {
		MKAddrInfo info = null;
		try {
			List<Address> found = new Geocoder(manager.context).getFromLocation(
					point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 1);
			if (found != null && !found.isEmpty() && !TextUtils.isEmpty(found.get(0).getLocality())) {
				info = new MKAddrInfo();
				info.addressComponents = new MKGeocoderAddressComponent();
				info.addressComponents.city = found.get(0).getLocality();
			}
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		final MKAddrInfo result = info;
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(result, result != null ? 0 : NOT_FOUND);
			}
		});
		return result != null ? 0 : -1;
	}

	private static boolean hasPoints(MKPlanNode start, MKPlanNode end) {
		return start != null && start.pt != null && end != null && end.pt != null;
	}

	private void answer(Runnable callback) {
		if (listener != null) {
			mainHandler.post(callback);
		}
	}
}
