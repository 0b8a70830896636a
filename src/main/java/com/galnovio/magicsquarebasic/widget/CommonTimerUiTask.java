/*
 * UI-thread slideshow step that prepares the transition for the current animation mode and then
 * shows the next photo.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logging.Logger;

final class CommonTimerUiTask implements Runnable {
    final CommonTimerTask timerTask;

    CommonTimerUiTask(CommonTimerTask commonTimerTask) {
        this.timerTask = commonTimerTask;
    }

    public final void run() {
        Logger.debug(getClass(), "currentPhotoIndex:" + this.timerTask.common.currentIndex);
        // Animation mode 0 puts the pager that matches displayMode into scroll mode 0: horizontal
        // for 0 or 3, vertical for 1. Mode 1 plays a fade instead, and other modes prepare
        // nothing.
        if (this.timerTask.common.animationMode == 0) {
            if (this.timerTask.common.displayMode == 0 || this.timerTask.common.displayMode == 3) {
                this.timerTask.common.horizontalPager.setScrollMode(0);
            } else if (this.timerTask.common.displayMode == 1) {
                this.timerTask.common.verticalPager.setScrollMode(0);
            }
        } else if (this.timerTask.common.animationMode == 1) {
            this.timerTask.common.playFadeAnimation();
        }
        // The next photo is shown in every mode, after the preparation.
        this.timerTask.common.showNextPhoto();
    }
}
