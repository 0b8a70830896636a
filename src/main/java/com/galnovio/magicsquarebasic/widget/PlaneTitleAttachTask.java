/*
 * Styles a title TextView with the plane's title background colour and padding, then adds it to
 * the given layout with the given params. An empty colour string leaves the background untouched,
 * while padding is always applied before the view is attached.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;

final class PlaneTitleAttachTask implements Runnable {
   final WidgetGallery_Plane plane;
   private final TextView view;
   private final RelativeLayout layout;
   private final RelativeLayout.LayoutParams params;

   PlaneTitleAttachTask(WidgetGallery_Plane plane, TextView view, RelativeLayout layout, RelativeLayout.LayoutParams params) {
      this.plane = plane;
      this.view = view;
      this.layout = layout;
      this.params = params;
   }

   @Override
   public final void run() {
      if (!TextUtils.isEmpty(plane.titleBgColor)) {
         view.setBackgroundColor(FileUtils.parseColor(plane.titleBgColor));
      }

      view.setPadding(plane.titleLeftPadding, plane.titleTopPadding, plane.titleRightPadding, plane.titleBottomPadding);
      layout.addView(view, params);
   }
}
