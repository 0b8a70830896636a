/*
 * Single-choice dialog listener that stores the tapped item's index in map.routeMode.
 * RouteModeDialogListener reads that value to choose the kind of route search.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ChoiceIndexListener implements DialogInterface.OnClickListener {
   final WidgetBaiduMap map;

   ChoiceIndexListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.map.routeMode = which;
   }
}
