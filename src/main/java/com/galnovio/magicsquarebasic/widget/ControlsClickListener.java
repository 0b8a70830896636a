/*
 * When video controls are enabled, a tap slides the hidden control bar back in and stores the time
 * of the tap in startTime.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ControlsClickListener implements View.OnClickListener {
    final WidgetVideo video;

    ControlsClickListener(WidgetVideo video) {
        this.video = video;
    }

    public final void onClick(View v) {
        if (this.video.showControls == 1) {
            // 8 is View.GONE, so the show animation plays only when the bar was hidden.
            if (this.video.controlLayout.getVisibility() == 8) {
                this.video.controlLayout.setAnimation(this.video.showAnimation);
                this.video.controlLayout.setVisibility(View.VISIBLE);
            }
            // Updated on every tap, even if the bar was already visible.
            this.video.startTime = System.currentTimeMillis();
        }
    }
}
