/*
 * Location listener for the map widget. A fix replaces the stored last location when none exists
 * or WidgetMap.isBetterLocation prefers it. Fixes are ignored once the map's locationManager is
 * null, and a fix from the network provider unregisters this listener.
 */
package com.galnovio.magicsquarebasic.widget;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener2 implements LocationListener {
	final WidgetMap map;

	private LocationUpdateListener2(WidgetMap mapObject) {
		this.map = mapObject;
	}

	LocationUpdateListener2(WidgetMap mapObject, byte marker) {
		this(mapObject);
	}

	public final void onLocationChanged(Location location) {
		if (this.map.locationManager != null) {
			if (this.map.lastLocation != null) {
				if (WidgetMap.isBetterLocation(location, this.map.lastLocation)) {
					this.map.lastLocation = location;
				}
			} else {
				this.map.lastLocation = location;
			}
			// The map moves even when the new fix was rejected, using the kept lastLocation.
			this.map.moveToLocation();
			if ("network".equals(location.getProvider())) {
				this.map.locationManager.removeUpdates(this);
			}
		}
	}

	public final void onProviderDisabled(String provider) {
	}

	public final void onProviderEnabled(String provider) {
	}

	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
