/*
 * A Scroller that the pager uses for its own scroll animations. startScroll reads the pager's
 * scrollMode on every call, so a mode change takes effect at the next scroll without building a
 * new scroller.
 */
package com.galnovio.hvFrame.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller of HvViewPager: in scroll mode 0 a page change takes SLOW_DURATION ms.
 */
final class VwpagScroll extends Scroller {
	static final int SLOW_DURATION = 800;
	final HvViewPager pager;

	VwpagScroll(HvViewPager pager, Context context, Interpolator interpolator) {
		super(context, interpolator);
		this.pager = pager;
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Only the duration is swapped. The start point, the distance and the interpolator given
		// to the constructor stay as passed.
		super.startScroll(startX, startY, dx, dy, pager.scrollMode == 0 ? SLOW_DURATION : duration);
	}
}
