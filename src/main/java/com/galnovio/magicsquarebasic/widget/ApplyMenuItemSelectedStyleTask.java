/*
 * Styles one menu item as selected: if a BorderLayout sits at the index, its padding and border
 * width come from the menu's lastIndex, its border color from backgroundColor, and its background
 * from selectedIcon when that is set.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.drawable.BitmapDrawable;

import com.galnovio.magicsquarebasic.view.BorderLayout;

final class ApplyMenuItemSelectedStyleTask implements Runnable {
	ApplyMenuItemSelectedStyleTask(WidgetMenu wim, int i) {
		this.menu = wim;
		this.index = i;
	}

	final WidgetMenu menu;
	private final int index;

	@Override
	public final void run() {
		// The child count and type check turn an out-of-range index or a child that is not a
		// BorderLayout into a no-op instead of a crash.
		if (menu.itemContainer.getChildCount() > this.index
				&& (menu.itemContainer.getChildAt(this.index) instanceof BorderLayout)) {
			((BorderLayout) menu.itemContainer.getChildAt(this.index))
					.setPadding(menu.lastIndex,
							menu.lastIndex,
							menu.lastIndex, menu.lastIndex);
			((BorderLayout) menu.itemContainer
					.getChildAt(this.index)).setBorderWidth(menu.lastIndex);
			((BorderLayout) menu.itemContainer
					.getChildAt(this.index)).setBorderColor(menu.backgroundColor);
			// With no selectedIcon the item keeps whatever background it already had.
			if (menu.selectedIcon != null) {
				((BorderLayout) menu.itemContainer
						.getChildAt(this.index))
						.setBackgroundDrawable(new BitmapDrawable(
								menu.selectedIcon));
			}
		}
	}
}
