/*
 * Stores the first location fix on the Baidu map activity and opens its navigation dialog, but
 * only while that activity has a location manager and still holds no location.
 */
package com.galnovio.magicsquarebasic.activity;

import android.location.Location;

import com.baidu.mapapi.LocationListener;

final class BaiduLocationListener implements LocationListener {
	final BaiduMapActivity activity;
	
	BaiduLocationListener(BaiduMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		if(activity.locationManager != null && activity.location == null){
			activity.location = location;
			BaiduMapActivity.showNavigationDialog(activity);
		}
	}
}
