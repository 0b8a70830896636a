package com.galnovio.magicsquarebasic.widget;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the stores that fall inside the map view, with at most markersPerCell per grid cell of
 * cellSize pixels.
 */
final class MarkerOverlay extends ItemizedOverlay {
	public List visibleItems;

	final WidgetMap map;

	public MarkerOverlay(WidgetMap mapObject, Drawable drawable, List overlayList) {
		super(drawable);
		this.map = mapObject;
		this.visibleItems = new ArrayList();
		// These bounds are in parent coordinates and are compared against the projected pixel
		// points.
		int topY = this.map.mapView.getTop();//getTop in the coordinate system for the parent
		int bottomY = this.map.mapView.getBottom();//getBottom in the coordinate system for the parent
        //getRight() in coordinate system for the parent
		int rightX = this.map.mapView.getRight();
		//getLeft in the coordinate system for the parent
		int leftX = this.map.mapView.getLeft();
		for (int i = 0; i < overlayList.size(); i++) {
			StoreOverlayItem2 soi = (StoreOverlayItem2) overlayList.get(i);

			Point point = new Point();
			this.map.mapView.getProjection().toPixels(soi.getPoint(), point);
			// key of the screen grid cell holding this point
			String key = String.valueOf(point.x / this.map.cellSize) + "," + String.valueOf(point.y / this.map.cellSize);

			// Off-screen points are skipped before they are counted.
			if (point.x < leftX || point.x > rightX || point.y < topY || point.y > bottomY) {
				continue;
			}
			// pointCounts and overlayIndex belong to the map and are not reset here, so their
			// counts persist after this constructor.
			if (this.map.pointCounts.containsKey(key)) {
				int count = ((Integer) this.map.pointCounts.get(key)).intValue();
				if (count >= this.map.markersPerCell) {
					continue;
				}
				this.map.overlayIndex += 1;
				this.visibleItems.add(soi);
				this.map.pointCounts.put(key, Integer.valueOf(count + 1));
			} else {
				this.map.overlayIndex += 1;
				this.visibleItems.add(soi);
				this.map.pointCounts.put(key, Integer.valueOf(1));
			}
		}
		try {
			// Clears focus; populate() must follow filling visibleItems because it calls size()
			// and createItem().
			setLastFocusedIndex(-1);
			populate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected final OverlayItem createItem(int position) {
		return (OverlayItem) this.visibleItems.get(position);
	}

	protected final boolean onTap(int i) {
		StoreOverlayItem2 soi = (StoreOverlayItem2) this.visibleItems.get(i);
		this.map.storeObject = soi.getStoreObject();
		// The longitude target is shifted by getLatitudeOffset in E6 units, so the camera does not
		// centre exactly on the marker.
		GeoPoint point = new GeoPoint((int) (this.map.storeObject.getLatitude() * 1000000.0D), (int) (this.map.storeObject.getLongitude() * 1000000.0D + WidgetMap.getLatitudeOffset(this.map)));
		this.map.mapController.animateTo(point);
		this.map.hasContainer();
		return true;
	}

	/**
	 * This must match visibleItems so the indices passed to createItem and onTap stay valid.
	 */
	public final int size() {
		return this.visibleItems.size();
	}
}
