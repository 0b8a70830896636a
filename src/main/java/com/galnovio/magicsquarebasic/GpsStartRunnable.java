/*
 * Starts location tracking for the script bridge. It lazily gets the LocationManager and stores it
 * on the shared JsPublic, and sends the user to location settings when neither provider is on. It
 * then registers one listener per provider, kept on JsPublic so that repeated runs don't register
 * again.
 */
package com.galnovio.magicsquarebasic;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.galnovio.hvFrame.logging.Logger;

final class GpsStartRunnable implements Runnable {
    final JsPublic jsPublic;

    GpsStartRunnable(JsPublic jsPublic) {
        this.jsPublic = jsPublic;
    }

    public final void run() {
        if (jsPublic.lm == null) {
        	jsPublic.lm = (LocationManager) jsPublic.activity.getSystemService(Context.LOCATION_SERVICE);
        }
        if (!jsPublic.lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !jsPublic.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            jsPublic.activity.startActivity(intent);
        }

        try {
        	if (jsPublic.gpsListener == null) {
        		jsPublic.gpsListener = new LocationCallback(jsPublic, (byte) 0);
                // Updates have no minimum interval and a minimum distance of 500 metres. The
                // listener field is set before the request, so a request that throws still leaves
                // it set and later runs skip this provider.
                jsPublic.lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 500, jsPublic.gpsListener);
				Logger.debug(getClass(), "start gps provider");
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // This has its own try block, so it still runs when the GPS request failed.
        try {
        	if (jsPublic.networkListener == null) {
        		jsPublic.networkListener = new LocationCallback(jsPublic, (byte) 0);
        		jsPublic.lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 500, jsPublic.networkListener);
				Logger.debug(getClass(), "start network provider");
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
