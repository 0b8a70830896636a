/*
 * Stand-in for com.baidu.mapapi.MKGeneralListener of the Baidu Map SDK 1.x, which no registry
 * serves: the manager's network and key-permission events.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
