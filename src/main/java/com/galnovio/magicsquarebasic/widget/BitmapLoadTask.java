/*
 * Decodes an image file into an ImageView at the plane's photo width and height, taking the target
 * view from one Message's obj and the file path from the other's. Nothing happens once the plane
 * has neither a horizontal nor a vertical scroll view. A missing file is only printed, and the
 * view is left unchanged.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

final class BitmapLoadTask implements Runnable {
   final WidgetGallery_Plane plane;
   private final Message imageMessage;
   private final Message pathMessage;

   BitmapLoadTask(WidgetGallery_Plane plane, Message imageMessage, Message pathMessage) {
      this.plane = plane;
      this.imageMessage = imageMessage;
      this.pathMessage = pathMessage;
   }

   @Override
   public final void run() {
      try {
         if (this.plane.horizontalScrollView != null || this.plane.scrollView != null) {
            ImageView imageView = (ImageView)this.imageMessage.obj;
            imageView.setImageBitmap(ImageUtils.decodeFile(new File((String)this.pathMessage.obj), this.plane.photoWidth, this.plane.photoHeight, 101));
            imageView.setMaxWidth(this.plane.photoWidth);
            imageView.setMaxHeight(this.plane.photoHeight);
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      }

   }
}
