/*
 * Click handler that collapses a floating spot's block. It calls startSlide on the page's widget
 * and plays hideAnimation on the block layout and the close button. It then shows the spot view
 * and its hit area and restarts the blink.
 */
package com.galnovio.hvFrame.vm;

import android.view.View;

final class DockClickListener implements View.OnClickListener {
   final FloatingSpot owner;
   DockClickListener(FloatingSpot floatingSpot) {
      super();
      this.owner = floatingSpot;
   }
   @Override
   public final void onClick(View view) {
      ((WidgetBase) this.owner.pageRef.get()).startSlide();
      this.owner.blockLayout.startAnimation(this.owner.hideAnimation);
      this.owner.closeButton.startAnimation(this.owner.hideAnimation);
      this.owner.spotView.setVisibility(View.VISIBLE);
      this.owner.blink();
      this.owner.spotHitArea.setVisibility(View.VISIBLE);
   }
}
