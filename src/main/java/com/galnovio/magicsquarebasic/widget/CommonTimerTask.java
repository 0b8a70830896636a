/*
 * Timer task that forwards each tick to the UI thread as a CommonTimerUiTask, which advances the
 * slideshow and changes views.
 */
package com.galnovio.magicsquarebasic.widget;

import java.util.TimerTask;

final class CommonTimerTask extends TimerTask {
    final WidgetGallery_Common common;

    CommonTimerTask(WidgetGallery_Common widgetGallery_Common) {
        this.common = widgetGallery_Common;
    }

    public final void run() {
        this.common.getActivity().runOnUiThread(new CommonTimerUiTask(this));
    }
}
