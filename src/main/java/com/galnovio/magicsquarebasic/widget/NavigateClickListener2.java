/*
 * Click handler that calls MapLauncher.openRoute from the map's current latitude and longitude to
 * the selected store's coordinates.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.device.MapLauncher;

final class NavigateClickListener2 implements View.OnClickListener {
	final WidgetMap map;

	NavigateClickListener2(WidgetMap mapObject) {
		map = mapObject;
	}

	public final void onClick(View v) {
		MapLauncher.openRoute(this.map.activity, this.map.latitude, this.map.longitude, this.map.storeObject.getLatitude(), this.map.storeObject.getLongitude());
	}
}
