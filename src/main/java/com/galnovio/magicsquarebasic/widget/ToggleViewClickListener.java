/*
 * Click handler that swaps the map for the store detail view. It creates or re-attaches
 * storeDetailView, stops location tracking, starts the slide animations and shows the store
 * details. It then detaches rootLayout and stops mapManager.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ToggleViewClickListener implements View.OnClickListener {
   final WidgetBaiduMap map;

   ToggleViewClickListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(View view) {
      // The first click builds the view through initStoreDetailView; later clicks re-add the
      // existing view to the container.
      if(this.map.storeDetailView == null) {
         WidgetBaiduMap.initStoreDetailView(this.map);
      } else {
         this.map.getContainer().addView(this.map.storeDetailView);
      }

      this.map.storeDetailView.setVisibility(View.VISIBLE);
      if(this.map.locationOverlay != null) {
         this.map.locationOverlay.disableCompass();
         this.map.locationOverlay.disableMyLocation();
      }

      this.map.rootLayout.startAnimation(this.map.centerToLeftAnim);
      this.map.storeDetailView.startAnimation(this.map.rightToCenterAnim);
      WidgetBaiduMap.showStoreDetail(this.map);
      this.map.getContainer().removeView(this.map.rootLayout);
      this.map.mapManager.stop();
      this.map.setVisible(true);
   }
}
