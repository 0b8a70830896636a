/*
 * Runnable that shows a file image in an ImageView. The view comes from imageMessage.obj and the
 * path from pathMessage.obj, so those Messages must carry an ImageView and a String, or the casts
 * throw.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

final class LoadBitmapTask implements Runnable {
   final WidgetBaiduMap map;
   private final Message imageMessage;
   private final Message pathMessage;

   LoadBitmapTask(WidgetBaiduMap map, Message imageMessage, Message pathMessage) {
      this.map = map;
      this.imageMessage = imageMessage;
      this.pathMessage = pathMessage;
   }

   @Override
   public final void run() {
      ImageView imageView = (ImageView)this.imageMessage.obj;

      try {
         String path = (String)this.pathMessage.obj;
         // The bitmap is decoded against the screen width and height. A FileNotFoundException is
         // printed and leaves the view's current image in place.
         imageView.setImageBitmap(ImageUtils.decodeFile(new File(path), DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), 101));
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      }

   }
}
