/*
 * When the opening animation ends, both halves of the split guide image are hidden, so whatever
 * lies beneath shows; start and repeat events are ignored.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;

final class ShakeAnimationListener implements AnimationListener
{
	ShakeAnimationListener(WidgetShake shake)
	{
		this.shake = shake;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		shake.bottomImage.setVisibility(LinearLayout.GONE);
		shake.topImage.setVisibility(LinearLayout.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0)
	{
		// Do Nothing.
	}

	@Override
	public final void onAnimationStart(Animation arg0)
	{
		// Do Nothing.
	}
	
	final WidgetShake shake;
}
