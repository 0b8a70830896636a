/*
 * Click handler that logs the request and calls WidgetBaiduMap.showNavigationDialog for its map.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;

final class NavigationClickListener implements View.OnClickListener {
   final WidgetBaiduMap map;

   NavigationClickListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(View view) {
      Logger.info(this.getClass(), "go to navigation");
      WidgetBaiduMap.showNavigationDialog(this.map);
   }
}
