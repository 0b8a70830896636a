/*
 * Touch handling for the rotate gallery. Finger positions become values through getTouchValue, and
 * updateIndex turns those into a selected index. A down inside the touch range cancels the auto
 * and inertia timers and records the start value and time. Moves update the index and estimate
 * velocity. A release settles the index, then calls startAutoPlay for a fast fling or restarts
 * loading.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ViewPagerParentFinder;
import com.galnovio.hvFrame.view.HvViewPager;
import com.galnovio.hvFrame.view.HvViewPager_Vertical;

final class RotateTouchListener implements View.OnTouchListener {
   final WidgetGallery_Rotate rotate;
   private final ViewParent parentView;

   RotateTouchListener(WidgetGallery_Rotate rotate, ViewParent parentView) {
      this.rotate = rotate;
      this.parentView = parentView;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // The pager found above the touched view stops intercepting on down (0) and may intercept
      // again on up (1) or cancel (3).
      ViewParent viewParent = ViewPagerParentFinder.findViewPagerParent(view);
      if (viewParent != null) {
         if (viewParent instanceof HvViewPager_Vertical || viewParent instanceof HvViewPager) {
            switch(event.getAction()) {
            case 0:
               ((ViewGroup)viewParent).requestDisallowInterceptTouchEvent(true);
               break;
            case 1:
            case 3:
               ((ViewGroup)viewParent).requestDisallowInterceptTouchEvent(false);
            case 2:
            default:
               break;
            }
         }
      }

      long currentTimeMillis;
      float touchValue;
      switch(event.getAction()) {
      case 0:
         Logger.info(this.getClass(), "MotionEvent.ACTION_DOWN");
         Logger.info(this.getClass(), "getRawX " + event.getRawX() + " getRawY " + event.getRawY() + " getX " + event.getX() + " getY " + event.getY());
         // A rangeLeft of 0 means the range is not yet computed, so it is measured on the first
         // down.
         if (rotate.rangeLeft == 0) {
            rotate.computeTouchRange();
         }
         // A down outside the range releases the pager given at construction. Returning false
         // there means this listener sees no more events of that gesture.
         if (event.getX() >= (float)rotate.rangeLeft && event.getX() <= (float)rotate.rangeRight && event.getY() >= (float)rotate.rangeTop && event.getY() <= (float)rotate.rangeBottom) {
            if (this.parentView != null) {
               if (this.parentView instanceof HvViewPager_Vertical || this.parentView instanceof HvViewPager) {
                  ((ViewGroup)this.parentView).requestDisallowInterceptTouchEvent(true);
               }
            }
            if (rotate.pivot == null) {
               rotate.computePivot();
            }
            if (rotate.autoTimer != null) {
               rotate.autoTimer.cancel();
               rotate.clearAutoTimer();
            }
            if (rotate.inertiaTimer != null) {
               rotate.inertiaTimer.cancel();
               rotate.clearInertiaTimer();
            }
            // touchStartValue is the base for fling distance, and touchDownValue is the previous
            // sample for velocity. Resetting velocity to 0 keeps a tap from flinging.
            rotate.touchStartValue = rotate.getTouchValue(event);
            rotate.startIndex = rotate.selectedIndex;
            rotate.touchDownValue = rotate.touchStartValue;
            rotate.lastFrameTime = System.currentTimeMillis();
            rotate.velocity = 0.0F;
         } else {
            if (this.parentView != null) {
               if (this.parentView instanceof HvViewPager_Vertical || this.parentView instanceof HvViewPager) {
                  ((ViewGroup)this.parentView).requestDisallowInterceptTouchEvent(false);
               }
            }
            return false;
         }
         break;
      case 1:
         Logger.info(this.getClass(), "MotionEvent.ACTION_UP");
         touchValue = rotate.getTouchValue(event);
         // A release at the point of the down is a tap: it clicks the picture after the rest below.
         boolean tap = touchValue == rotate.touchStartValue;
         rotate.startIndex = this.rotate.updateIndex(touchValue);
         rotate.touchStartValue = touchValue;
         rotate.lastFrameTime = System.currentTimeMillis();
         // With deceleration velocity/factor, a fling stops after velocity*factor/2. For example,
         // a velocity of 400 with a factor of 2 travels 400, which starts auto-play when
         // maxDistance is at most 1600.
         if ((float)(Math.abs(rotate.velocity) * rotate.factor * 0.5D) >= rotate.maxDistance * 0.25D) {
            rotate.startAutoPlay();
         } else if (rotate.autoPlay != 0 && rotate.autoTimer == null) {
            rotate.startLoading();
         }
         if (tap) {
            view.performClick();
         }
         break;
      case 2:
         Logger.info(this.getClass(), "MotionEvent.ACTION_MOVE");
         currentTimeMillis = System.currentTimeMillis();
         touchValue = rotate.getTouchValue(event);
         rotate.updateIndex(touchValue);
         // Velocity is in value units per second: moving 30 in 15 ms gives 2000.
         rotate.velocity = (touchValue - rotate.touchDownValue) / (float)(currentTimeMillis - rotate.lastFrameTime) * 1000.0F;
         rotate.touchDownValue = touchValue;
         rotate.lastFrameTime = currentTimeMillis;
      }

      return true;
   }
}
