/*
 * Detaches the SlideAnimator's current view from any parent, then empties the animator's container
 * and adds the view back as its only child.
 */
package com.galnovio.hvFrame.vm;

import android.view.ViewGroup;

final class ReattachRunnable implements Runnable {
	final DelayedRemoveRunnable delayed;
	ReattachRunnable(DelayedRemoveRunnable delayed) {
		this.delayed = delayed;
	}

	@Override
	final public void run() {
		// Removing it first matters because addView throws when the view still has a parent.
		if(this.delayed.controller.currentView.getParent() != null) {
    		((ViewGroup)this.delayed.controller.currentView
    				.getParent()).removeView(this.delayed.controller.currentView);
    	}
		this.delayed.controller.container.removeAllViews();
		this.delayed.controller.container.addView(this.delayed.controller.currentView);
	}

}
