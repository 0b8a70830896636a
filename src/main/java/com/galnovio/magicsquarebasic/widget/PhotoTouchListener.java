/*
 * Routes every touch on the photo view to the widget's gesture detector. The detector's result
 * decides whether the event is consumed.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.MotionEvent;
import android.view.View;

final class PhotoTouchListener implements View.OnTouchListener {
    final WidgetPhoto photo;

    PhotoTouchListener(WidgetPhoto photo) {
        this.photo = photo;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        return this.photo.gestureDetector.onTouchEvent(event);
    }
}
