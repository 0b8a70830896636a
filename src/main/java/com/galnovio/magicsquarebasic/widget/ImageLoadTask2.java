/*
 * Sets the configured "image" as the ImageView's background at the widget's size, then attaches
 * the view to the container. With "orig_yn" equal to 1, the image goes inside a ScrollView when
 * "direction" is 1, and inside a HorizontalScrollView otherwise. Without that flag, the image is
 * added directly and, only when the widget has a page, made clickable with touch handling. Any
 * exception is printed, and the remaining steps are skipped.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.galnovio.hvFrame.device.ImageUtils;

final class ImageLoadTask2 implements Runnable {
   final WidgetImage image;
   ImageLoadTask2(WidgetImage image) {
      this.image = image;
   }

   @Override
   public final void run() {
      String string = this.image.getNativeConfig().getString("image", "");

      try {
         ImageUtils.loadBackground((View)this.image.imageView, string, this.image.getWidth(), this.image.getHeight());

         if (this.image.getNativeConfig().getInt("orig_yn", 0) == 1) {
            // original size: wrap the image in a scroll view along the configured direction
            if (this.image.getNativeConfig().getInt("direction", 0) == 1) {
               ScrollView scrollView = new ScrollView(this.image.activity);
               scrollView.setHorizontalScrollBarEnabled(false);
               scrollView.setVerticalScrollBarEnabled(false);
               scrollView.setFadingEdgeLength(0);
               this.image.getContainer().addView(scrollView);
               scrollView.addView(this.image.imageView);
            } else {
               HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this.image.activity);
               horizontalScrollView.setHorizontalScrollBarEnabled(false);
               horizontalScrollView.setFadingEdgeLength(0);
               this.image.getContainer().addView(horizontalScrollView);
               horizontalScrollView.addView(this.image.imageView);
            }
         } else {
            // Touch binding happens only in this direct-attach branch, so images placed in a
            // scroll view get none.
            this.image.getContainer().addView(this.image.imageView);
            if (this.image.getPage() != null) {
               this.image.imageView.setClickable(true);
               this.image.bindTouch(this.image.imageView);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
