/*
 * Click handler whose only step is calling WidgetBaiduMap.showCateFilterDialog for its map.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class MapActionClickListener implements View.OnClickListener {
   final WidgetBaiduMap map;

   MapActionClickListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(View view) {
      WidgetBaiduMap.showCateFilterDialog(this.map);
   }
}
