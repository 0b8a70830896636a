/*
 * Multi-choice listener that writes each checkbox toggle to map.categoryChecked at the tapped
 * index. ChoiceConfirmListener later reads that array.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
   final WidgetBaiduMap map;

   MultiChoiceListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
      this.map.categoryChecked[which] = isChecked;
   }
}
