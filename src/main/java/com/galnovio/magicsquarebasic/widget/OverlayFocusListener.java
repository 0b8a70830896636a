/*
 * Focus listener attached to each marker overlay. When focus moves to no item, it hides the map's
 * overlayView. Focusing an item leaves that view as it is.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

final class OverlayFocusListener implements ItemizedOverlay.OnFocusChangeListener {
   final MapOverlayTask overlayTask;

   OverlayFocusListener(MapOverlayTask overlayTask) {
      this.overlayTask = overlayTask;
   }

   public final void onFocusChanged(ItemizedOverlay overlay, OverlayItem item) {
      if (item == null) {
         this.overlayTask.map.overlayView.setVisibility(View.INVISIBLE);
      }

   }
}
