/*
 * Timer task that hands each tick to a RotateTickTask on the activity's UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import java.util.TimerTask;

final class RotateTimerTask extends TimerTask {
   final WidgetGallery_Rotate rotate;
   RotateTimerTask(WidgetGallery_Rotate rotate) {
      this.rotate = rotate;
   }

   @Override
   public final void run() {
      rotate.activity.runOnUiThread(new RotateTickTask(this));
   }
}
