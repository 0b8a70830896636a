/*
 * Bridges Android animation callbacks to the owning ViewTransition's listener, forwarding only the
 * end event and ignoring start and repeat.
 */
package com.galnovio.hvFrame.device;

import android.view.animation.Animation;

import com.galnovio.hvFrame.logging.Logger;

final class AnimationEndForwarder
    implements android.view.animation.Animation.AnimationListener
{
    final ViewTransition owner;

    AnimationEndForwarder(ViewTransition viewtransition)
    {
        owner = viewtransition;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        Logger.debug(getClass(), "onAnimationEnd");
        // The listener is read when the animation ends, so setListener still takes effect after
        // play; a null listener drops the event.
        if(owner.listener != null)
        {
            owner.listener.onAnimationEnd();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
