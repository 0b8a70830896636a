/*
 * When the layout's animation ends, this clears the animation and snaps the horizontal scroll view
 * to a position chosen by the SlideAnimator's direction.
 */
package com.galnovio.hvFrame.vm;

import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.view.HvHorizontalScrollView;

/**
 * 滚动动画
 * 
 */
final class ScrollAnimationListener implements Animation.AnimationListener {
	final SlideAnimator controller;
	private final LinearLayout layout;
	private final HvHorizontalScrollView scrollView;

	ScrollAnimationListener(SlideAnimator controller, 
			LinearLayout layout, HvHorizontalScrollView scrollView) {
		this.controller = controller;
		this.layout = layout;
		this.scrollView = scrollView;
	}

	@Override
	final public void onAnimationEnd(Animation arg0) {
		this.layout.clearAnimation();

		// Direction 2 scrolls to containerWidth plus slideDistance, for example 720 + 200 = 920;
		// any other direction returns to the origin.
		if (this.controller.direction == 2) {
			this.scrollView.scrollTo(
					this.controller.containerWidth + this.controller.slideDistance, 0);
		} else {
			this.scrollView.scrollTo(0, 0);
		}
	}

	@Override
	final public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	final public void onAnimationStart(Animation arg0) {
	}


}
