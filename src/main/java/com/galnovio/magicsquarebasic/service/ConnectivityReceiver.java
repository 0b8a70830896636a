package com.galnovio.magicsquarebasic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.MessageWorker;
import com.galnovio.hvFrame.logging.Logger;

/**
 * Registered by msApp for connectivity changes. When the device is back online, the background
 * workers that wait for the network (push poll, store check) are woken to run now.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info(getClass(), "connectivity changed");
		if (DeviceUtils.isNetworkConnected()) {
			MessageWorker.notifyAllWorkers();
		}
	}
}
