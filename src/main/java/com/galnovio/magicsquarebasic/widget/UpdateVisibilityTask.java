/*
 * UI runnable that shows the category button only when option is neither 2 nor 3, the native
 * config's par_id is 0 or absent, and the set holds more than one item. For example, option 1, no
 * par_id and 3 items make it visible; otherwise it is hidden.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import java.util.Set;

final class UpdateVisibilityTask implements Runnable {
	final WidgetMap map;
	private final Set items;

	UpdateVisibilityTask(WidgetMap mapObject, Set itemSet) {
		map = mapObject;
		items = itemSet;
	}

	public final void run() {
		if (this.map.option != 2 && this.map.option != 3 && this.map.getNativeConfig().getInt("par_id", 0) == 0 && this.items.size() > 1) {
			this.map.categoryButton.setVisibility(View.VISIBLE);
		} else {
			this.map.categoryButton.setVisibility(View.GONE);
		}
	}
}
