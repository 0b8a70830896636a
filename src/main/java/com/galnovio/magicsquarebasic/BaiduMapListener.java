/*
 * Listener passed to the map manager at init; it ignores the error codes of both the permission
 * and the network state callbacks.
 */
package com.galnovio.magicsquarebasic;

import com.baidu.mapapi.MKGeneralListener;

final class BaiduMapListener implements MKGeneralListener {
	final msApp app;

	BaiduMapListener(msApp msApp) {
		this.app = msApp;
	}

	@Override
	public void onGetPermissionState(int iError) {

	}

	@Override
	public void onGetNetworkState(int iError) {

	}
}
