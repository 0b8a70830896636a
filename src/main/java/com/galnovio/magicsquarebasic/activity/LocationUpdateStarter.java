/*
 * Runs on the UI thread to start location tracking for a PageHostController. It gets the system
 * location manager if none is set yet, opens the location settings screen when both GPS and
 * network are off, and registers one MapLocationListener for each provider. A listener is only
 * created while its field is null, so running this again adds no duplicate registrations.
 * removeLocationUpdates resets those fields so tracking can start fresh.
 */
package com.galnovio.magicsquarebasic.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.galnovio.hvFrame.logging.Logger;

final class LocationUpdateStarter implements Runnable {
	final PageHostController mainActivity;

	LocationUpdateStarter(PageHostController mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void run() {
		if(mainActivity.locationManager == null){
			mainActivity.locationManager = (LocationManager) mainActivity.activity.getSystemService(Context.LOCATION_SERVICE);
		}
		// The settings screen is only opened; the registrations below run whether or not the user
		// turns a provider on.
		if( !mainActivity.locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) &&
				!mainActivity.locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )){
			// notify user
			mainActivity.activity.startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
		// Each provider has its own try block, so an exception while registering GPS does not stop
		// the network registration.
		try{
			if(mainActivity.gpsListener == null){
				mainActivity.gpsListener = new MapLocationListener(mainActivity);
				// With minTime 0 ms and minDistance 500 m, fixes come as often as the provider
				// sends them, but only after a move of at least 500 metres.
				mainActivity.locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 500, mainActivity.gpsListener);
				Logger.debug(getClass(), "start gps provider");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The network provider is registered as well: a disabled GPS provider takes the request
		// without throwing and sends no fix.
		try{
			if(mainActivity.networkListener == null){
				mainActivity.networkListener = new MapLocationListener(mainActivity);
				mainActivity.locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 500, mainActivity.networkListener);
				Logger.debug(getClass(), "start network provider");
			}
		}catch(Exception e1){
			e1.printStackTrace();
		}
	
	}
}
