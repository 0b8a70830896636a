/*
 * Smoothly scrolls the menu so the given item sits a third of the way into the visible area:
 * orientation 0 treats scrollHolder as a HorizontalScrollView and moves on x, any other value
 * treats it as a ScrollView and moves on y.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

final class SmoothScrollToItemTask implements Runnable
{
	SmoothScrollToItemTask(WidgetMenu wim, View view)
	{
		this.menu = wim;
		this.view = view;
	}

	final WidgetMenu menu;
	private final View view;

	@Override
	public final void run()
	{
		// An item at left 600 in a 900 px wide holder scrolls to x = 600 - 300 = 300.
		if (menu.orientation == 0)
		{
			((HorizontalScrollView) menu.scrollHolder).smoothScrollTo(
					this.view.getLeft()
			- menu.scrollHolder.getWidth() / 3,
			0);
		}
		else
		{
			((ScrollView)  menu.scrollHolder)
			.smoothScrollTo(
					0,
					this.view.getTop()
					- menu.scrollHolder.getHeight() / 3);
		}
	}
}
