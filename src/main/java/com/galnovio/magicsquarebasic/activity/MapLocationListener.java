/*
 * Receives platform location fixes for a PageHostController and hands each one to a new thread
 * running LocationSaveTask. Store lookups and syncs therefore stay off the thread that delivers
 * updates. Provider status callbacks do nothing.
 */
package com.galnovio.magicsquarebasic.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.galnovio.hvFrame.logging.Logger;

final class MapLocationListener implements LocationListener {
	final PageHostController mainActivity;
	
	MapLocationListener(PageHostController mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onLocationChanged(Location loc) {
		Logger.debug(getClass(), "onLocationChanged");
    	Thread th = new Thread(new LocationSaveTask(this, loc));
    	th.start();
	}

	@Override
    public final void onProviderDisabled(String provider){

    }

    @Override
    public final void onProviderEnabled(String provider){
    }

    @Override
	public final void onStatusChanged(String provider, int status, Bundle extras){

    }
}
