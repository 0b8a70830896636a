/*
 * Click handler that animates the map to its stored position, scaled to E6 integers (31.2 becomes
 * 31200000), then starts DelayedRefreshTask2. Nothing happens while either coordinate is exactly
 * 0.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.google.android.maps.GeoPoint;

final class MapCenterClickListener implements View.OnClickListener {
	final WidgetMap map;

	MapCenterClickListener(WidgetMap mapObject) {
		map = mapObject;
	}

	public final void onClick(View v) {
		if (map.latitude != 0.0D && this.map.longitude != 0.0D) {
			this.map.mapController.animateTo(new GeoPoint((int) (map.latitude * 1E6D), (int) (map.longitude * 1E6D)));
			new Thread(new DelayedRefreshTask2(this)).start();
		}
	}
}
