/*
 * One-shot location listener: on the first fix it reverse-geocodes the coordinates, tags the
 * result with the caller's callback id and passes it to the script callback. It then stops
 * location updates.
 */
package com.galnovio.magicsquarebasic;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;

import org.json.JSONObject;

final class LocationCallback implements LocationListener {
    final JsPublic jsPublic;

    private LocationCallback(JsPublic jsPublic) {
        this.jsPublic = jsPublic;
    }

    public final void onLocationChanged(Location location) {
        Logger.debug(getClass(), "onLocationChanged:" + location.getLatitude() + "," + location.getLongitude());
        try {
            JSONObject json = FileUtils.reverseGeocode(location.getLatitude(), location.getLongitude());
            json.put("callback_id", jsPublic.locationTag);
			Logger.debug(getClass(), "result:" + json.toString());
            jsPublic.invokeCallback(jsPublic.locationCallback, json);
			// Removing updates here makes the listener fire only once. If geocoding or the
			// callback throws, this step is skipped and updates keep arriving.
			jsPublic.removeLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onProviderDisabled(String provider) {
    }

    public final void onProviderEnabled(String provider) {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    LocationCallback(JsPublic jsPublic, byte b) {
        this(jsPublic);
    }
}
