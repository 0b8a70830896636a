/*
 * Stand-in for com.baidu.mapapi.LocationListener of the Baidu Map SDK 1.x, which no registry
 * serves: receives the fixes of an MKLocationManager.
 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
