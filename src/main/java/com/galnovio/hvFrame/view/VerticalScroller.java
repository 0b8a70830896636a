/*
 * A Scroller for the vertical pager whose scroll time depends on the pager's scrollMode each time
 * a scroll starts.
 */
package com.galnovio.hvFrame.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller of HvViewPager_Vertical, timed as VwpagScroll.
 */
final class VerticalScroller extends Scroller {
	final HvViewPager_Vertical pager;

	VerticalScroller(HvViewPager_Vertical pager, Context context, Interpolator interpolator) {
		super(context, interpolator);
		this.pager = pager;
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// With scrollMode 0, every scroll takes VwpagScroll.SLOW_DURATION; any other mode keeps
		// the requested duration, and the distances are never changed.
		super.startScroll(startX, startY, dx, dy, pager.scrollMode == 0 ? VwpagScroll.SLOW_DURATION : duration);
	}
}
