/*
 * Click handler that flips from the map to the store detail panel. It builds the detail view on
 * first use or re-adds it, then runs the rotate-out and rotate-in animations. It fills in the
 * store details, then hides the map container and removes it from the container.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class SwitchPanelClickListener implements View.OnClickListener {
	final WidgetMap map;

	SwitchPanelClickListener(WidgetMap mapObject) {
		map = mapObject;
	}

	public final void onClick(View v) {
		if (this.map.detailView == null) {
			WidgetMap.createDetailView(this.map);
		} else {
			this.map.getContainer().addView(this.map.detailView);
		}
		this.map.detailView.setVisibility(View.VISIBLE);
		this.map.mapContainer.startAnimation(this.map.rotateOutAnim);
		this.map.detailView.startAnimation(this.map.rotateInAnim);
		WidgetMap.showStoreDetail(this.map);
		this.map.mapContainer.setVisibility(View.GONE);
		this.map.getContainer().removeView(this.map.mapContainer);
		this.map.setVisible(true);
	}
}
