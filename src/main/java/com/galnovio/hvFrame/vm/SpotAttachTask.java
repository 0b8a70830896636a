/*
 * Runnable that puts a floating spot's block layout on screen for its BlockLoader. On the first
 * run it creates the layout, placed and sized from buildParams, and registers it as the widget's
 * container and in the spot's views. If spotPage lacks "scale", it attaches the layout when
 * detached, running the widget's initView. It then fades the layout in with the JSON effect. With
 * a spot view but no hover icon, it also hides the spot and adds a close button.
 */
package com.galnovio.hvFrame.vm;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ViewTransition;

import java.util.Map;

import org.json.JSONObject;

final class SpotAttachTask implements Runnable {
   final BlockLoader owner;
   private final JSONObject json;
   SpotAttachTask(BlockLoader spotOwner, JSONObject jSONObject) {
      super();
      this.owner = spotOwner;
      this.json = jSONObject;
   }
   @Override
   public final void run() {
      try {
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         if (this.owner.spot.blockLayout == null) {
            Map localMap = this.owner.spot.buildParams(this.json);
            // With no params the layout stays wrap_content with zero margins.
            if (localMap != null) {
               layoutParams.topMargin = FileUtils.getIntFromMap(localMap, "RectTop", 0);
               layoutParams.leftMargin = FileUtils.getIntFromMap(localMap, "RectLeft", 0);
               // A missing RectWidth or RectHeight gives 0 here, not wrap_content.
               layoutParams.width = FileUtils.getIntFromMap(localMap, "RectWidth", 0);
               layoutParams.height = FileUtils.getIntFromMap(localMap, "RectHeight", 0);
            }
            this.owner.spot.blockLayout = new RelativeLayout(this.owner.spot.activity);
            this.owner.spot.blockLayout.setLayoutParams(layoutParams);
            ((WidgetBase) this.owner.spot.pageRef.get()).setContainer((ViewGroup) this.owner.spot.blockLayout);
            this.owner.spot.views.add(this.owner.spot.blockLayout);
         }

         Logger.info(this.getClass(), "m_spotType:" + this.owner.spot.spotPage);
         if (TextUtils.isEmpty(this.owner.spot.spotPage) || !this.owner.spot.spotPage.contains("scale")) {
            if (this.owner.spot.blockLayout.getParent() == null) {
               Logger.info(this.getClass(), "dock view added");
               // A visible spot view is removed and added back after the block so it is drawn
               // above it; its blink is restarted because clearAnimation stopped it.
               if (this.owner.spot.spotView == null || this.owner.spot.spotView.getVisibility() != View.VISIBLE) {
                  this.owner.spot.container.addView(this.owner.spot.blockLayout);
               } else {
                  this.owner.spot.spotView.clearAnimation();
                  this.owner.spot.container.removeView(this.owner.spot.spotView);
                  this.owner.spot.container.addView(this.owner.spot.blockLayout);
                  this.owner.spot.container.addView(this.owner.spot.spotView);
                  this.owner.spot.blink();
               }

               ((WidgetBase) this.owner.spot.pageRef.get()).initView();
            }

            // getString throws when the JSON has no effect key, and the catch then ends the run
            // after the layout has already been attached.
            this.owner.spot.blockIconName = this.json.getString("effect");
            ViewTransition.fadeInFrom(this.owner.spot.blockLayout, this.owner.spot.blockIconName);
            if (this.owner.spot.spotView != null) {
               if (TextUtils.isEmpty(this.owner.spot.hoverIcon)) {
                  this.owner.spot.hideSpot();
                  FloatingSpot.addCloseButton(this.owner.spot, this.json);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
