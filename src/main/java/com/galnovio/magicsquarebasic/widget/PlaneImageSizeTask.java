/*
 * Shows a decoded bitmap in an ImageView whose size is capped at the plane's photo width and
 * height.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class PlaneImageSizeTask implements Runnable {
   final WidgetGallery_Plane plane;
   private final ImageView view;
   private final Bitmap bitmap;

   PlaneImageSizeTask(WidgetGallery_Plane plane, ImageView view, Bitmap bitmap) {
      this.plane = plane;
      this.view = view;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      view.setMaxWidth(plane.photoWidth);
      view.setMaxHeight(plane.photoHeight);
      // The maximum sizes take effect only with adjustViewBounds on, which keeps the bitmap's
      // aspect ratio within the cap.
      view.setAdjustViewBounds(true);
      view.setImageBitmap(bitmap);
   }
}
