/*
 * Swipe listener that turns horizontal gestures into page changes on horizontalPager: a right
 * swipe goes back one photo and a left swipe goes forward one. Moves are limited to the photo
 * list's range, and shakes and other directions are ignored.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.baseClass.ShakeListener;
import com.galnovio.hvFrame.baseClass.ShakeDirection;

final class CommonSwipeListener implements ShakeListener {
    final WidgetGallery_Common common;

    CommonSwipeListener(WidgetGallery_Common widgetGallery_Common) {
        this.common = widgetGallery_Common;
    }

    @Override
    public final void onShake() {
    }

    @Override
    public final void onGesture(ShakeDirection swipeDirection) {
        switch (swipeDirection) {
            case RIGHT:
                // At index 0 there is no earlier photo, so the swipe is dropped.
                if (this.common.currentIndex != 0) {
                    this.common.horizontalPager.setItem(this.common.currentIndex - 1);
                    return;
                }
                return;
            case LEFT:
                // With 10 photos, index 9 is the last, so a left swipe there is dropped.
                if (this.common.currentIndex != this.common.photoList.getCount() - 1) {
                    this.common.horizontalPager.setItem(this.common.currentIndex + 1);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
