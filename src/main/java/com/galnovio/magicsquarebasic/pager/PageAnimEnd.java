/*
 * Transition-end callback that, when the animation finishes, runs runAfterAnimation on whatever
 * page the PageControl holds at that moment.
 */
package com.galnovio.magicsquarebasic.pager;

import com.galnovio.hvFrame.device.ViewCallback;

final class PageAnimEnd implements ViewCallback{
	final PageControl pageControl;

	PageAnimEnd(PageControl pc){
		pageControl = pc;
	}

	@Override
	public final void onAnimationEnd() {
		pageControl.getPage().runAfterAnimation();
	}

}
