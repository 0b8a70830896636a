/*
 * Timer task that posts a RotateFlingTickTask to the activity's UI thread on each tick, so fling
 * frames touch views only there.
 */
package com.galnovio.magicsquarebasic.widget;

import java.util.TimerTask;

final class RotateFlingTimerTask extends TimerTask {
   final WidgetGallery_Rotate rotate;

   RotateFlingTimerTask(WidgetGallery_Rotate rotate) {
      this.rotate = rotate;
   }

   @Override
   public final void run() {
      rotate.activity.runOnUiThread(new RotateFlingTickTask(this));
   }
}
