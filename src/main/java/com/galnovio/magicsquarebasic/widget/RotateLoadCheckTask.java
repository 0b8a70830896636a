/*
 * Checks the rotate gallery's loading progress, unless it is paused. It updates the percentage
 * text and, once flipCount equals the item count, hides the loading container, shows the image
 * view and sets up the adapter.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;

final class RotateLoadCheckTask implements Runnable {
   final WidgetGallery_Rotate rotate;

   RotateLoadCheckTask(WidgetGallery_Rotate rotate) {
      this.rotate = rotate;
   }

   @Override
   public final void run() {
      Logger.error(this.getClass(), "checkLoad:" + rotate.paused);

      if (!this.rotate.paused) {
         Logger.info(this.getClass(), "load " + rotate.flipCount + " in " + rotate.items.size());
         // update the progress text in steps of 5%
         if (rotate.flipCount * 100 / rotate.items.size() % 5 == 0) {
            rotate.percentText.setText(rotate.flipCount * 100 / rotate.items.size() + "%");
         }
         if (rotate.flipCount == rotate.items.size()) {
            Logger.info(this.getClass(), " m_loadIndex == m_galleryList.size() ");
            rotate.active = false;
            rotate.container4.setVisibility(View.GONE);
            rotate.imageView.setVisibility(View.VISIBLE);
            rotate.setupAdapter();
         }
      }
   }
}
