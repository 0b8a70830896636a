/*
 * Dialog button listener whose onClick does nothing. It keeps a map reference that it never reads.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
   final WidgetBaiduMap map;

   NoOpDialogListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
