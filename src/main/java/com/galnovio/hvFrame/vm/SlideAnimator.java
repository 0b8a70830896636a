/*
 * Slides a new page in beside the container's current content and later slides it back. setupSlide
 * takes the container's first child, covers it with a click-catching layer inside a
 * RelativeLayout, puts that into a LinearLayout lengthened by slideDistance along the chosen axis,
 * and places the whole in a horizontal or vertical scroll view. The entrance animation, the layout
 * and the page are passed to AnimationPoster on a new thread. slideBack expects that nested
 * structure, so setupSlide has to run first; it animates the inner layout by the distance left
 * from the current scroll position and then starts DelayedRemoveRunnable on another thread.
 */
package com.galnovio.hvFrame.vm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.view.HvHorizontalScrollView;
import com.galnovio.hvFrame.view.HvScrollView;

public final class SlideAnimator {
    Activity activity;
    ViewGroup container;
    private int containerHeight;
    int containerWidth;
    PageAction callback = null;
    /**
     * 1 left, 2 right, 3 top, 4 bottom as assigned in setupSlide; defaults to left.
     */
    int direction = 1;
    int slideDistance = 200;
    View currentView = null;

    public SlideAnimator(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // Read from layout params, so these are the declared sizes and may be MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) instead of pixels.
        this.containerWidth = this.container.getLayoutParams().width;
        this.containerHeight = this.container.getLayoutParams().height;
    }

    public final void slideBack() {
        ViewGroup childLayout = (ViewGroup) this.container.getChildAt(0);
        // The container's child is the scroll view from setupSlide and its child is mainLayout,
        // which is what gets animated.
        ViewGroup childLayout2 = (ViewGroup) childLayout.getChildAt(0);
        Animation slide = null;
        if (this.direction == 1) {
            // Distance still to travel, e.g. slideDistance 200 with scrollX 50 animates 150 px to
            // the left.
            int left = this.slideDistance - Math.abs(((ViewGroup) this.container.getChildAt(0)).getScrollX());
            Logger.debug(getClass(), "left:" + left);
            slide = new TranslateAnimation(0.0f, -left, 0.0f, 0.0f);
        } else if (this.direction == 2) {
            // Right slides back by exactly the current horizontal scroll offset.
            int left2 = ((ViewGroup) this.container.getChildAt(0)).getScrollX();
            Logger.debug(getClass(), "left:" + left2);
            slide = new TranslateAnimation(0.0f, left2, 0.0f, 0.0f);
        } else if (this.direction == 3) {
            int top = this.slideDistance - Math.abs(((ViewGroup) this.container.getChildAt(0)).getScrollY());
            slide = new TranslateAnimation(0.0f, 0.0f, 0.0f, -top);
        } else if (this.direction == 4) {
            int top2 = ((ViewGroup) this.container.getChildAt(0)).getScrollY();
            slide = new TranslateAnimation(0.0f, 0.0f, 0.0f, top2);
        }
        // setupSlide only ever assigns 1 to 4 and the field starts at 1, so one branch above has
        // set slide.
        childLayout2.clearAnimation();
        childLayout2.startAnimation(slide);
        slide.setDuration(300L);
        slide.setFillEnabled(true);
        // Fill-after keeps the layout at its end offset once the 300 ms animation finishes.
        slide.setFillAfter(true);
        new Thread(new DelayedRemoveRunnable(this)).start();
    }

    public final void setupSlide(View pageView, int slideDistance, String direction) {
        TranslateAnimation slide = null;
        // Matched case-insensitively; any other string leaves the previous direction in place.
        if (direction.equalsIgnoreCase("Left")) {
            this.direction = 1;
        } else if (direction.equalsIgnoreCase("Right")) {
            this.direction = 2;
        } else if (direction.equalsIgnoreCase("Top")) {
            this.direction = 3;
        } else if (direction.equalsIgnoreCase("Bottom")) {
            this.direction = 4;
        }
        this.slideDistance = slideDistance;
        LinearLayout mainLayout = new LinearLayout(this.activity);
        ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainParams);
        // The old content is detached from the container before being added to parent, since a
        // view can have only one parent at a time.
        this.currentView = this.container.getChildAt(0);
        this.currentView.clearAnimation();
        this.container.removeAllViews();
        RelativeLayout parent = new RelativeLayout(this.activity);
        parent.addView(this.currentView);
        // The cover has the original container size and is added after the old content, so it lies
        // on top and taps reach OnClickActionListener instead of that content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.containerWidth, this.containerHeight);
        LinearLayout coverView = new LinearLayout(this.activity);
        parent.addView(coverView, params);
        coverView.setOnClickListener(new OnClickActionListener(this));
        // E.g. a 480 px wide container, slideDistance 200 and "Left" give a 680 px row that starts
        // 200 px to the left and moves to 0.
        switch (this.direction) {
            case 1:
                mainParams.width = this.containerWidth + slideDistance;
                mainLayout.setOrientation(0);
                mainLayout.addView(parent);
                slide = new TranslateAnimation(-slideDistance, 0.0f, 0.0f, 0.0f);
                break;
            case 2:
                mainParams.width = this.containerWidth + slideDistance;
                mainLayout.setOrientation(0);
                mainLayout.addView(parent);
                slide = new TranslateAnimation(0.0f, -slideDistance, 0.0f, 0.0f);
                break;
            case 3:
                mainParams.height = this.containerHeight + slideDistance;
                mainLayout.setOrientation(1);
                mainLayout.addView(pageView);
                mainLayout.addView(parent);
                slide = new TranslateAnimation(0.0f, 0.0f, -slideDistance, 0.0f);
                break;
            case 4:
                mainParams.height = this.containerHeight + slideDistance;
                mainLayout.setOrientation(1);
                mainLayout.addView(parent);
                mainLayout.addView(pageView);
                slide = new TranslateAnimation(0.0f, 0.0f, 0.0f, -slideDistance);
                break;
        }
        HvHorizontalScrollView horizontalScrollView = new HvHorizontalScrollView(this.activity);
        // Only the horizontal case gets a scroll-stop listener and passes mainParams to the
        // container; the vertical scroll view is added with default params.
        if (this.direction == 1 || this.direction == 2) {
            horizontalScrollView.setScrollStopListener(new ScrollStopListener(this));
            horizontalScrollView.disableIntercept();
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            horizontalScrollView.setHorizontalFadingEdgeEnabled(false);
            horizontalScrollView.setVerticalFadingEdgeEnabled(false);
            horizontalScrollView.addView(mainLayout, mainParams);
            this.container.addView(horizontalScrollView, mainParams);
        } else {
            HvScrollView scrollView = new HvScrollView(this.activity);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.addView(mainLayout, mainParams);
            this.container.addView(scrollView);
        }
        slide.setDuration(300L);
        slide.setFillEnabled(true);
        slide.setFillAfter(true);
        // The listener gets mainLayout and the horizontal scroll view, including in the vertical
        // case, where that scroll view is never attached.
        slide.setAnimationListener(new ScrollAnimationListener(this, mainLayout, horizontalScrollView));
        mainLayout.clearAnimation();
        this.container.invalidate();
        // AnimationPoster receives mainLayout, pageView and the prepared animation on a separate
        // thread.
        new Thread(new AnimationPoster(this, mainLayout, pageView, slide)).start();
    }

    public final void setCallback(PageAction callback) {
        this.callback = callback;
    }
}
