/*
 * A WidgetMenu that sets a horizontal orientation before the menu's own loading runs.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.LinearLayout;

public class WidgetMenuH extends WidgetMenu
{
   @Override
   public final void onLoad()
   {
      orientation = LinearLayout.HORIZONTAL;
      super.onLoad();
   }
}
