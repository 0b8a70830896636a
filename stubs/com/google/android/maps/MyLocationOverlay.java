/*
 * Stand-in for com.google.android.maps.MyLocationOverlay of the Google Maps v1 add-on, which no
 * registry serves: while enabled it listens to every enabled provider of the platform's
 * LocationManager and has its MapView redrawn on each fix; the compass is on when the device has a
 * magnetometer.
 */
package com.google.android.maps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

public class MyLocationOverlay extends Overlay {
	private final LocationManager platform;
	private final SensorManager sensors;
	private final MapView mapView;
	private final android.location.LocationListener relay = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mapView.postInvalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public boolean enableMyLocation() {
		boolean listening = false;
		for (String provider : platform.getProviders(true)) {
			try {
				platform.requestLocationUpdates(provider, 1000L, 0f, relay, Looper.getMainLooper());
				listening = true;
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return listening;
	}

	public void disableMyLocation() {
		platform.removeUpdates(relay);
	}

	public boolean enableCompass() {
		return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
	}

	public void disableCompass() {
	}
}
