/*
 * Paints the full-screen layout black once the enlarge animation on its image ends; start and
 * repeat events are ignored.
 */
package com.galnovio.hvFrame.vm.layout;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

/**
 * Animation end listener.
 */
final class FadeOutListener implements AnimationListener {
	final ImageTapListener owner;
	private final RelativeLayout layout;

	FadeOutListener(ImageTapListener aListener, RelativeLayout relativeLayout) {
		owner = aListener;
		layout = relativeLayout;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		// Until this runs the new layout has no background, so the page beneath stays visible
		// while the image scales in.
		layout.setBackgroundColor(Color.BLACK);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
		// Nothing to do here.
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
		// Nothing to do here.
	}
}
