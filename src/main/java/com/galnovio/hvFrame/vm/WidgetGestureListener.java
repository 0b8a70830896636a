/*
 * Gesture callbacks for a widget: a confirmed single tap refreshes the named blocks of its page,
 * and a double tap sends switchShow to the page's Tools blocks. Both return the superclass result.
 */
package com.galnovio.hvFrame.vm;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WidgetGestureListener extends GestureDetector.SimpleOnGestureListener {
   final WidgetBase widget;
   WidgetGestureListener(WidgetBase widgetBase) {
      super();
      this.widget = widgetBase;
   }
   @Override
   public final boolean onDoubleTap(MotionEvent e) {
      this.widget.sendMessage("Tools", "switchShow", null, null);
      return super.onDoubleTap(e);
   }
   @Override
   public final boolean onSingleTapConfirmed(MotionEvent e) {
      ((WidgetBase)this.widget).getPage().refreshNamedBlocks();
      return super.onSingleTapConfirmed(e);
   }
}
