/*
 * Stand-in for com.baidu.mapapi.BMapManager of the Baidu Map SDK 1.x, which no registry serves:
 * holds the app's key and context and hands out the location manager. The stand-in has no
 * server, so it reports no network or permission events to the MKGeneralListener; a manager
 * without a key does not start.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.text.TextUtils;

public class BMapManager {
	final Context context;
	private String key;
	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		return !TextUtils.isEmpty(key);
	}

	public boolean start() {
		return !TextUtils.isEmpty(key);
	}

	public boolean stop() {
		return true;
	}

	public synchronized MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
		}
		return locationManager;
	}
}
