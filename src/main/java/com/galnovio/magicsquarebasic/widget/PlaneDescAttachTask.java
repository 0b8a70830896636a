/*
 * Styles a description TextView with the plane's description background colour and padding, then
 * adds it to the given layout with the given params. An empty colour string leaves the background
 * untouched.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;

final class PlaneDescAttachTask implements Runnable {
   final WidgetGallery_Plane plane;
   private final TextView view;
   private final RelativeLayout layout;
   private final RelativeLayout.LayoutParams params;

   PlaneDescAttachTask(WidgetGallery_Plane plane, TextView view, RelativeLayout layout, RelativeLayout.LayoutParams params) {
      this.plane = plane;
      this.view = view;
      this.layout = layout;
      this.params = params;
   }

   @Override
   public final void run() {
      if (!TextUtils.isEmpty(plane.descBgColor)) {
         view.setBackgroundColor(FileUtils.parseColor(plane.descBgColor));
      }

      // Padding is applied whether or not a colour was set, and before the view is attached.
      view.setPadding(plane.descLeftPadding, plane.descTopPadding, plane.descRightPadding, plane.descBottomPadding);
      layout.addView(view, params);
   }
}
