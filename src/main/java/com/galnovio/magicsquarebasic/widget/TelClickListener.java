/*
 * Dials the phone number of the store that the map widget holds at the moment of the click.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.device.NavigationUtils;

final class TelClickListener implements View.OnClickListener {
	final WidgetBaiduMap map;

	TelClickListener(WidgetBaiduMap mapObject) {
		map = mapObject;
	}

	public final void onClick(View v) {
		NavigationUtils.callPhone(this.map.activity, this.map.store.getPhone());
	}
}
