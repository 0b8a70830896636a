/*
 * Builds one photo cell. It adds the RelativeLayout to the parent group with params, wraps the
 * ImageView in a new LinearLayout inside it, and centres that wrapper. It then applies the plane's
 * photo background colour, when set, and the photo padding to the image.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.device.FileUtils;

final class PlaneImageAttachTask implements Runnable {
   final WidgetGallery_Plane plane;
   private final ViewGroup group;
   private final RelativeLayout layout;
   private final LinearLayout.LayoutParams params;
   private final ImageView view;
   private final LinearLayout.LayoutParams params1;

   PlaneImageAttachTask(WidgetGallery_Plane plane, ViewGroup group, RelativeLayout layout, LinearLayout.LayoutParams params, ImageView view, LinearLayout.LayoutParams params1) {
      this.plane = plane;
      this.group = group;
      this.layout = layout;
      this.params = params;
      this.view = view;
      this.params1 = params1;
   }

   @Override
   public final void run() {
      this.group.addView(layout, params);
      LinearLayout wrapper = new LinearLayout(plane.activity);
      // The wrapper is a LinearLayout so that params1, which are LinearLayout.LayoutParams, can
      // size and place the image.
      wrapper.addView(view, params1);
      layout.addView(wrapper);
      // Centres the wrapper inside the cell.
      layout.setGravity(Gravity.CENTER);
      if (!TextUtils.isEmpty(plane.photoBgColor)) {
         view.setBackgroundColor(FileUtils.parseColor(plane.photoBgColor));
      }

      view.setPadding(plane.photoLeftPadding, plane.photoTopPadding, plane.photoRightPadding, plane.photoBottomPadding);
   }
}
