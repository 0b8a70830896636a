/*
 * Builds view animations and plays paired swap transitions between a back view and a front view.
 * Four shared instances, MODE_LEFT to MODE_BOTTOM, slide one view in and the other out along one
 * axis. An instance built from a custom Animation plays only that animation on the front view.
 * Static helpers build translate, scale, fade, blink and flip animations for direct use, and the
 * end of the front view's slide reaches the listener through AnimationEndForwarder.
 */
package com.galnovio.hvFrame.device;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class ViewTransition
{
    /**
     * These instances are shared singletons, so frontView, backView and listener set on one are
     * seen by every caller using it.
     */
    public static final ViewTransition MODE_LEFT = new ViewTransition(1001);
    public static final ViewTransition MODE_RIGHT = new ViewTransition(1002);
    public static final ViewTransition MODE_TOP = new ViewTransition(1003);
    public static final ViewTransition MODE_BOTTOM = new ViewTransition(1004);
    private int mode;
    private Animation defaultAnimation;
    public View frontView;
    public View backView;
    ViewCallback listener;

    private ViewTransition(int value)
    {
        mode = 1001;
        mode = value;
    }

    public ViewTransition(Animation animation)
    {
        mode = 1001;
        defaultAnimation = animation;
        // Mode 0 matches no case in play, so the default branch plays defaultAnimation.
        mode = 0;
    }

    public static Animation scaleAnimation(float xPivot, float yPivot)
    {
        // Type 1 is relative to the view itself: the view grows from 10% to full size over 500 ms
        // around the given pivot fractions.
        Animation altAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, 1, xPivot, 1, yPivot);
        altAnimation.setDuration(500L);
        return altAnimation;
    }

    /**
     * Codes set start and end offsets in multiples of the view's own size: 2001/2003 enter from
     * left/right, 2002/2004 leave to left/right, 2005/2007 enter from top/bottom, and 2006/2008
     * leave to top/bottom; any other code leaves all offsets 0, so nothing moves.
     */
    public static Animation translateAnimation(int s)
    {
        float f = 0.0f;
        float f1 = 0.0f;
        float f2 = 0.0f;
        float f3 = 0.0f;
        switch(s) {
        case 2001:
            f1 = -1F;
            f = 0.0F;
            break;

        case 2002:
            f1 = 0.0F;
            f = -1F;
            f2 = 0.0F;
            break;

        case 2003:
            f1 = 1.0F;
            f = 0.0F;
            f2 = 0.0F;
            break;

        case 2004:
            f = 1.0F;
            f1 = 0.0F;
            f2 = 0.0F;
            f3 = 0.0F;
            break;

        case 2005:
            f = 0.0F;
            f1 = 0.0F;
            f2 = -1F;
            f3 = 0.0F;
            break;

        case 2006:
            f = 0.0F;
            f1 = 0.0F;
            f2 = 0.0F;
            f3 = -1F;
            break;

        case 2007:
            f = 0.0F;
            f1 = 0.0F;
            f2 = 1.0F;
            f3 = 0.0F;
            break;

        case 2008:
            f = 0.0F;
            f1 = 0.0F;
            f2 = 0.0F;
            f3 = 1.0F;
            break;
        }
        // Argument order is fromX=f1, toX=f, fromY=f2, toY=f3, so code 2001 runs from -1 to 0 on
        // the x axis.
        Animation translateanimation = new TranslateAnimation(1, f1, 1, f, 1, f2, 1, f3);
        translateanimation.setDuration(300L);
        translateanimation.setFillEnabled(true);
        // Fill-after keeps the view at its end offset, so a view that slid out stays off-screen
        // after the animation.
        translateanimation.setFillAfter(true);
        return translateanimation;
    }

    public static void fadeInFrom(View view, String direction)
    {
        AnimationSet animationset = new AnimationSet(true);
        animationset.addAnimation(fadeInAnimation());
        // The fade is combined with a slide-in from the named side; an unknown direction gives a
        // plain fade.
        if("fadein_l".equalsIgnoreCase(direction))
        {
            animationset.addAnimation(translateAnimation(2001));
        } else
        if("fadein_r".equalsIgnoreCase(direction))
        {
            animationset.addAnimation(translateAnimation(2003));
        } else
        if("fadein_t".equalsIgnoreCase(direction))
        {
            animationset.addAnimation(translateAnimation(2005));
        } else
        if("fadein_b".equalsIgnoreCase(direction))
        {
            animationset.addAnimation(translateAnimation(2007));
        }
        view.startAnimation(animationset);
    }

    private void attachListener(Animation animation)
    {
        animation.setAnimationListener(new AnimationEndForwarder(this));
    }

    public static Animation blinkAnimation()
    {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(800L);
        // A repeat count of -1 repeats forever and mode 2 reverses each pass, so the view pulses
        // every 800 ms until its animation is cleared.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(2);
        return animation;
    }

    public static Animation fadeInAnimation()
    {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300L);
        return animation;
    }

    public static Animation fadeOutAnimation()
    {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300L);
        return animation;
    }

    public static Animation flipAnimation()
    {
        return new Rotate3dAnimation(90.0f, 0.0f, 0.0f, 0.0f);
    }

    public final void play()
    {
        Animation outAnimation;
        Animation inAnimation;
        // Earlier animations are cleared first so a new play starts from a clean state.
        if(backView != null)
        {
            backView.clearAnimation();
        }
        if(frontView != null)
        {
            frontView.clearAnimation();
        }
        switch(mode)
        {
        case 1001:
            // MODE_LEFT makes the back view enter from the right while the front view leaves to
            // the left; only the front view's animation reports its end.
            outAnimation = translateAnimation(2003);
            inAnimation = translateAnimation(2002);
            attachListener(inAnimation);
            if(backView != null)
            {
                backView.startAnimation(outAnimation);
            }
            if(frontView != null)
            {
                frontView.startAnimation(inAnimation);
            }
            break;

        case 1002:
            // The back view enters from the left while the front view leaves to the right.
            outAnimation = translateAnimation(2001);
            inAnimation = translateAnimation(2004);
            attachListener(inAnimation);
            if(backView != null)
            {
                backView.startAnimation(outAnimation);
            }
            if(frontView != null)
            {
                frontView.startAnimation(inAnimation);
            }
            break;

        case 1003:
            // The back view enters from the bottom while the front view leaves through the top.
            outAnimation = translateAnimation(2007);
            inAnimation = translateAnimation(2006);
            attachListener(inAnimation);
            if(backView != null)
            {
                backView.startAnimation(outAnimation);
            }
            if(frontView != null)
            {
                frontView.startAnimation(inAnimation);
            }
            break;

        case 1004:
            // The back view enters from the top while the front view leaves through the bottom.
            outAnimation = translateAnimation(2005);
            inAnimation = translateAnimation(2008);
            attachListener(inAnimation);
            if(backView != null)
            {
                backView.startAnimation(outAnimation);
            }
            if(frontView != null)
            {
                frontView.startAnimation(inAnimation);
            }
            break;

        default:
            if(frontView != null)
            {
                // No end listener is attached on this branch.
                frontView.startAnimation(defaultAnimation);
                return;
            }
            break;
        }
    }

    public final void setListener(ViewCallback viewcallback)
    {
        listener = viewcallback;
    }
}
