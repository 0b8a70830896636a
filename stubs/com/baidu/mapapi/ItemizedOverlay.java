/*
 * Stand-in for com.baidu.mapapi.ItemizedOverlay of the Baidu Map SDK 1.x, which no registry
 * serves: a layer of markers. populate() reads the items through size()/createItem(i); a tap on
 * the MapView that falls on an item's marker calls onTap(index).
 */
package com.baidu.mapapi;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	protected void setLastFocusedIndex(int index) {
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	@Override
	boolean onTap(int x, int y, MapView mapView) {
		// The marker's bounds are taken relative to the item's pixel; with no bounds set, the
		// marker stands centred on top of the point.
		Rect bounds = new Rect();
		if (defaultMarker != null) {
			bounds.set(defaultMarker.getBounds());
			if (bounds.isEmpty()) {
				int w = defaultMarker.getIntrinsicWidth();
				int h = defaultMarker.getIntrinsicHeight();
				bounds.set(-w / 2, -h, w - w / 2, 0);
			}
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
			if (bounds.contains(x - p.x, y - p.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
