/*
 * Feeds each touch on its view to the widget's gestureDetector, then returns false so the event
 * stays unconsumed and the view handles it too.
 */
package com.galnovio.hvFrame.vm;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwarder implements View.OnTouchListener {
    final WidgetBase widget;

    TouchForwarder(WidgetBase widgetBase) {
        this.widget = widgetBase;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.widget.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }
}
