/*
 * Styles one menu item in its normal state: if a BorderLayout sits at the index, its padding and
 * border width come from the menu's columnCount, its border color from selectedUrl, and its
 * background from normalIcon when that is set.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.drawable.BitmapDrawable;

import com.galnovio.magicsquarebasic.view.BorderLayout;

final class ApplyMenuItemStyleTask implements Runnable {
	ApplyMenuItemStyleTask(WidgetMenu wim, int i) {
		this.menu = wim;
		this.index = i;
	}

	final WidgetMenu menu;
	private final int index;

	@Override
	public final void run() {
		// The child count and type check turn an out-of-range index or a child that is not a
		// BorderLayout into a no-op.
		if (menu.itemContainer.getChildCount() > this.index
				&& (menu.itemContainer.getChildAt(this.index) instanceof BorderLayout)) {
			((BorderLayout) menu.itemContainer
					.getChildAt(this.index)).setPadding(
							menu.columnCount, menu.columnCount,
							menu.columnCount, menu.columnCount);
			((BorderLayout) menu.itemContainer
					.getChildAt(this.index)).setBorderWidth(menu.columnCount);
			((BorderLayout) menu.itemContainer
					.getChildAt(this.index)).setBorderColor(menu.selectedUrl);
			// With no normalIcon the item keeps the background it already had.
			if (menu.normalIcon != null) {
				((BorderLayout) menu.itemContainer
						.getChildAt(this.index))
						.setBackgroundDrawable(new BitmapDrawable(
								menu.normalIcon));
			}
		}
	}
}
