/*
 * Builds the scratch view once three inputs are ready: the scratch bitmap, the assigned bitmap and
 * the event. The view is sized to the screen width and the widget's height, takes the event's
 * scratch rectangle and is added to the scratch layout. The content layout's background shows the
 * assigned bitmap.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.magicsquarebasic.view.ScratchView;

final class ScratchViewRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchViewRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        // If any input is missing, the call ends with nothing built, so a later run can try again.
        if (this.scratch.scratchBitmap == null || this.scratch.assignBitmap == null || this.scratch.scratchEvent == null) {
            return;
        }
        // An existing view is kept, so repeat runs after the first build do nothing.
        if (this.scratch.scratchView == null) {
            this.scratch.scratchView = new ScratchView(this.scratch.activity);
            this.scratch.scratchView.setViewSize(DeviceUtils.getScreenWidth(), this.scratch.getHeight());
            // The widget itself receives the scratch view's events.
            this.scratch.scratchView.setListener(this.scratch);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.scratch.scratchView.setImage(this.scratch.scratchBitmap);
            this.scratch.scratchView.setScratchArea(this.scratch.scratchEvent.getPosX(), this.scratch.scratchEvent.getPosY(), this.scratch.scratchEvent.getPos2X(), this.scratch.scratchEvent.getPos2Y());
            this.scratch.scratchLayout.addView(this.scratch.scratchView, lp);
            this.scratch.contentLayout.setBackgroundDrawable(new BitmapDrawable(this.scratch.assignBitmap));
            this.scratch.loadingBar.setVisibility(View.GONE);
        }
    }
}
