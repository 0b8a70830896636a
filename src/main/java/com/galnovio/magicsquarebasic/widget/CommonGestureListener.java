/*
 * Gesture listener for the common gallery. In full screen, a double tap toggles the overlay view
 * and a confirmed single tap acts like the back button. Outside full screen, a single tap reports
 * currentIndex to photoList as an item click.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WidgetGallery_Common common;

    CommonGestureListener(WidgetGallery_Common widgetGallery_Common) {
        this.common = widgetGallery_Common;
    }

    public final boolean onDoubleTap(MotionEvent motionEvent) {
        if (this.common.fullScreen && this.common.overlayView != null) {
            // Visibility 0 is View.VISIBLE, so a visible overlay is hidden and any other state
            // shows it.
            if (this.common.overlayView.getVisibility() == 0) {
                this.common.overlayView.setVisibility(View.GONE);
            } else {
                this.common.overlayView.setVisibility(View.VISIBLE);
            }
        }
        // Both handlers return the superclass result.
        return super.onDoubleTap(motionEvent);
    }

    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        if (this.common.fullScreen) {
            this.common.activity.onBackPressed();
        } else {
            this.common.photoList.onItemClick(this.common, this.common.currentIndex);
        }
        return super.onSingleTapConfirmed(motionEvent);
    }
}
