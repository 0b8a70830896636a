/*
 * Stand-in for com.google.android.maps.ItemizedOverlay of the Google Maps v1 add-on, which no
 * registry serves: a layer of markers. populate() reads the items through size()/createItem(i); a
 * tap on the MapView that falls on an item's marker focuses it and calls onTap(index); one that
 * falls beside them drops the focus. Focus changes go to the OnFocusChangeListener.
 */
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;
	private OnFocusChangeListener focusListener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	protected void setLastFocusedIndex(int index) {
		lastFocusedIndex = index;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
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
				focus(i);
				return onTap(i);
			}
		}
		focus(-1);
		return false;
	}

	private void focus(int index) {
		if (index != lastFocusedIndex) {
			lastFocusedIndex = index;
			if (focusListener != null) {
				focusListener.onFocusChanged(this, index >= 0 ? items.get(index) : null);
			}
		}
	}

	public static interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}
}
