/*
 * Map overlay item that also holds its MapStoreObject, so a tapped marker can hand the whole store
 * record back to the map. The title and address go to the base OverlayItem.
 */
package com.galnovio.magicsquarebasic.widget;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

final class StoreOverlayItem2 extends OverlayItem {
	final WidgetMap map;

	private MapStoreObject storeObject;

	public StoreOverlayItem2(WidgetMap mapObject, GeoPoint point, String title, String address, MapStoreObject store) {
		super(point, title, address);
		this.map = mapObject;
		this.storeObject = store;
	}

	public final MapStoreObject getStoreObject() {
		return this.storeObject;
	}
}
