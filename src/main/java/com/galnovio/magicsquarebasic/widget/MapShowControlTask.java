/*
 * Makes the map's toolbar visible. When there is no toolbar, the task does nothing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class MapShowControlTask implements Runnable {
   final WidgetMap map;

   MapShowControlTask(WidgetMap map) {
      this.map = map;
   }

   @Override
   public final void run() {
      if (map.toolbar != null) {
         map.toolbar.setVisibility(View.VISIBLE);
      }

   }
}
