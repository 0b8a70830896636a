/*
 * Click handler on the popup text that dials the current store's phone. It reads map.storeObject
 * at click time and skips an empty number.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;
import android.view.View;

import com.galnovio.hvFrame.device.NavigationUtils;

final class MarkerTextClickListener implements View.OnClickListener {
	final MarkerRefresher marker;

	MarkerTextClickListener(MarkerRefresher markerRefresher) {
		super();
		this.marker = markerRefresher;
	}

	public final void onClick(View v) {
		if (!TextUtils.isEmpty(this.marker.map.storeObject.getPhone())) {
			NavigationUtils.callPhone(this.marker.map.activity, this.marker.map.storeObject.getPhone());
		}
	}
}
