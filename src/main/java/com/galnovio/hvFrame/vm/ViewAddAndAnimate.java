/*
 * UI-thread step posted by AnimationPoster that inserts the view into the layout and animates the
 * whole layout.
 */
package com.galnovio.hvFrame.vm;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

final class ViewAddAndAnimate implements Runnable {
	final AnimationPoster poster;
	
	private final LinearLayout layout;
	private final View view;
	private final Animation animation;

	ViewAddAndAnimate(AnimationPoster poster, 
			LinearLayout layout, View view, Animation animation) {
		this.poster = poster;
		this.layout = layout;
		this.view = view;
		this.animation = animation;
	}

	@Override
	final public void run() {
		// Direction 1 inserts the view at index 0 and direction 2 appends it. Any other direction
		// adds nothing, but the animation still starts.
		if (this.poster.controller.direction == 1) {
			this.layout.addView(this.view, 0);
		} else if (this.poster.controller.direction == 2){
			this.layout.addView(this.view);
		}
		this.layout.startAnimation(this.animation);
	}


}
