/*
 * Runnable that hands a view insertion and its animation to the current activity's UI thread by
 * wrapping its arguments in a ViewAddAndAnimate, passing itself along so that step can read the
 * SlideAnimator's direction.
 */
package com.galnovio.hvFrame.vm;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.logicCore.hvApp;

final class AnimationPoster implements Runnable {
	final SlideAnimator controller;
	private final LinearLayout layout;
	private final View view;
	private final Animation animation;

	AnimationPoster(SlideAnimator controller, LinearLayout layout,
			View view, Animation animation) {
		this.controller = controller;
		this.layout = layout;
		this.view = view;
		this.animation = animation;
	}

	@Override
	final public void run() {
		// Any exception from getting the activity or posting is printed and swallowed, and then
		// the view is never added.
		try {
			hvApp.getInstance().getCurrentActivity()
					.runOnUiThread(new ViewAddAndAnimate(this, layout, view, animation));
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
