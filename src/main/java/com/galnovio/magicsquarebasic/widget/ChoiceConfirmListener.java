/*
 * Handles the confirm button of the category filter dialog. It turns the flags in categoryChecked
 * into the matching ids from cateIds and reloads overlayCache for those ids. If nothing comes
 * back, only the location overlay is kept; otherwise nearby stores are loaded.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;
import android.view.View;

final class ChoiceConfirmListener implements DialogInterface.OnClickListener {
   final WidgetBaiduMap map;

   ChoiceConfirmListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int index = 0;
      int count = 0;

      // The first pass counts the checked flags so the id array can be sized exactly; the second
      // pass fills it. For example, flags [true, false, true] with cateIds [4, 7, 9] give [4, 9].
      for(int i = 0; i < this.map.categoryChecked.length; ++i) {
         if(this.map.categoryChecked[i]) {
            ++count;
         }
      }

      int[] selectedIds;
      if(count != 0) {
         selectedIds = new int[count];
         int position = 0;

         for(; index < this.map.categoryChecked.length; ++index) {
            if(this.map.categoryChecked[index]) {
               selectedIds[position] = this.map.cateIds[index];
               ++position;
            }
         }
      } else {
         // With no category checked, the array {-1} is passed instead of an empty one.
         selectedIds = new int[]{-1};
      }

      this.map.overlayCache = WidgetBaiduMap.loadMarkerOverlays(this.map, selectedIds);
      // When the result is empty, every marker overlay is dropped, the location overlay is kept,
      // and the loading view is hidden, because no store load will follow.
      if(this.map.overlayCache.size() == 0) {
         this.map.overlays.clear();
         this.map.overlays.add(this.map.locationOverlay);
         this.map.mapProgress.setVisibility(View.GONE);
      } else {
         this.map.loadNearbyStores();
      }

      dialog.dismiss();
   }
}
