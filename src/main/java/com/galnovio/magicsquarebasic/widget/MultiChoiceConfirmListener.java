/*
 * Confirm handler for the category filter. It turns the checked flags into category ids, or {-1}
 * when none are checked, and rebuilds map.cachedItems from them. It then schedules a refresh, or,
 * when nothing matches, leaves only the location overlay and hides the popup.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;
import android.view.View;

final class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
	final WidgetMap map;

	MultiChoiceConfirmListener(WidgetMap mapObject) {
		map = mapObject;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Counting first sizes the id array exactly: flags [true,false,true] over ids [5,7,9] give
		// {5,9}.
		int checkCount = 0;
		for (int i = 0; i < this.map.categoryChecked.length; i++) {
			if (this.map.categoryChecked[i]) {
				checkCount++;
			}
		}
		int[] nativeIds = null;
		if(checkCount!=0){
			nativeIds = new int[checkCount];
			int j = 0;
			for (int i = 0; i < this.map.categoryChecked.length; i++) {
				if (this.map.categoryChecked[i]) {
					nativeIds[j] = this.map.categoryIds[i];
					j++;
				}
			}
		}else{
			nativeIds = new int[]{-1};
		}
		this.map.cachedItems = this.map.buildOverlayItems(nativeIds);
		if (this.map.cachedItems.size() == 0) {
			this.map.overlays.clear();
			this.map.overlays.add(this.map.locationOverlay);
			this.map.overlayView.setVisibility(View.INVISIBLE);
		} else {
			this.map.scheduleRefresh();
		}
		dialog.dismiss();
	}
}
