package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final WidgetMap map;

	ReloadClickListener(WidgetMap mapObject) {
		map = mapObject;
	}

	public final void onClick(View v) {
		// Opens the category filter of this map.
		WidgetMap.showCategoryDialog(this.map);
	}
}
