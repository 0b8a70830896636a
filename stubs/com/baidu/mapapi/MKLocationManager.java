/*
 * Stand-in for com.baidu.mapapi.MKLocationManager of the Baidu Map SDK 1.x, which no registry
 * serves: relays the fixes of the platform's LocationManager from the enabled providers
 * (0 = GPS, 1 = network) to the registered listeners, on the main thread.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MKLocationManager {
	private final LocationManager platform;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final Set<String> providers = new LinkedHashSet<String>();
	private final android.location.LocationListener relay = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
				listener.onLocationChanged(location);
			}
		}
	};

	MKLocationManager(Context context) {
		platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		subscribe();
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		subscribe();
	}

	public boolean enableProvider(int provider) {
		boolean added = providers.add(providerName(provider));
		subscribe();
		return added;
	}

	public boolean disableProvider(int provider) {
		boolean removed = providers.remove(providerName(provider));
		subscribe();
		return removed;
	}

	private static String providerName(int provider) {
		return provider == 0 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	/** Listens to the enabled providers while anyone listens here. */
	private void subscribe() {
		platform.removeUpdates(relay);
		if (listeners.isEmpty()) {
			return;
		}
		for (String provider : providers) {
			try {
				platform.requestLocationUpdates(provider, 1000L, 0f, relay, Looper.getMainLooper());
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// the device has no such provider
			}
		}
	}
}
