/*
 * UI runnable that fills in the popup for map.storeObject and places it on the map. It loads the
 * store image, sets the texts and the tap action, picks the category pin size, and anchors
 * overlayView at the store's GeoPoint.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

final class MarkerRefresher implements Runnable {
	final WidgetMap map;

	MarkerRefresher(WidgetMap mapObject) {
		this.map = mapObject;

	}

	public final void run() {
		this.map.overlayView.setTag(this.map.storeObject.getName());
		this.map.loadStoreImage(this.map.overlayPic);
		// Name, address and phone are set only when non-empty; address and phone views become
		// visible then, otherwise they are hidden.
		if (!TextUtils.isEmpty(this.map.storeObject.getName())) {
			this.map.overlayStoreName.setText(this.map.storeObject.getName());
		}
		if (!TextUtils.isEmpty(this.map.storeObject.getAddress())) {
			this.map.overlayAddress.setText(this.map.storeObject.getAddress());
			this.map.overlayAddress.setVisibility(View.VISIBLE);
		} else {
			this.map.overlayAddress.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(this.map.storeObject.getPhone())) {
			SpannableString phoneStr = new SpannableString(this.map.storeObject.getPhone());
			phoneStr.setSpan(new UnderlineSpan(), 0, this.map.storeObject.getPhone().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.map.overlayPhone.setText(phoneStr);
			this.map.overlayPhone.setVisibility(View.VISIBLE);
			// The tap listener is set only when a phone exists and is cleared otherwise, so the
			// popup never keeps a dial action from a previously shown store.
			map.overlayMsgLayout.setOnClickListener(new MarkerTextClickListener(this));
		} else {
			this.map.overlayPhone.setVisibility(View.GONE);
			map.overlayMsgLayout.setOnClickListener(null);
		}
		Logger.error(getClass(),"par_id "+this.map.storeObject.getParId());
		String str = null;
		// The last matching category id wins; with no match str stays null, and the pin1 fallback
		// below is used whenever decoding gives no bitmap.
		for (int i = 0; i < this.map.categoryIds.length; i++) {
			if (this.map.categoryIds[i] == this.map.storeObject.getParId()) {
				str = this.map.categoryIcons[i];
			}
		}
		// w is the shorter screen side; the icon edge is w/15 on large layouts and w/6 otherwise,
		// so 720 px gives 48 or 120.
		int w = DeviceUtils.getScreenHeight() > DeviceUtils.getScreenWidth() ? DeviceUtils.getScreenWidth() : DeviceUtils.getScreenHeight();
		int h = DeviceUtils.isLargeScreenLayout() ? w/15 : w/6;
		Bitmap bitmap = ImageUtils.decodeImage(str, h, h, 101);
		if (bitmap == null) {
			bitmap = ImageUtils.decodeImage("pin1", h, h, 101);
		}
		// The offsets are a third of the icon width and half its height, negated: a 120x120 icon
		// gives left -40 and top -60 from the anchor point.
		int width = bitmap.getWidth()/3;
		int height = bitmap.getHeight()/2;
		int left = Math.round(0 - width);
		int top = Math.round(0 - height);
		MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, new GeoPoint((int) (this.map.storeObject.getLatitude() * 1000000.0D),(int) (this.map.storeObject.getLongitude() * 1000000.0D)), left, top, 81);
		lp.mode = 0;
		this.map.overlayView.setLayoutParams(lp);
		this.map.overlayView.setVisibility(View.VISIBLE);

	}
}
