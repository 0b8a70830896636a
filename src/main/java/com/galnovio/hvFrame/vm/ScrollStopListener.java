/*
 * Runs the SlideAnimator's callback when scrolling stops beyond a threshold of half the slide
 * distance.
 */
package com.galnovio.hvFrame.vm;

import android.view.View;


/**
 * 滚动停止侦听
 * 
 */
final class ScrollStopListener implements com.galnovio.hvFrame.view.ScrollStopListener {
	final SlideAnimator controller;
	ScrollStopListener(SlideAnimator controller) {
		this.controller = controller;
	}

	@Override
	final public void onScrollStopped(View arg0) {
		// Direction 1 fires above the threshold and direction 2 below it; for a slideDistance of
		// 200 the threshold is 100. Other directions never fire.
		if (this.controller.direction == 1 && Math.abs(arg0.getScrollX()) > 
		(this.controller.slideDistance/2)) {
			this.controller.callback.doAction();
		} else if(this.controller.direction == 2 && Math.abs(arg0.getScrollX()) <
				(this.controller.slideDistance/2)){
			this.controller.callback.doAction();
		}
	}


}
