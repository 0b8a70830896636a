/*
 * Handles the video back button: without a full-screen view it acts as the activity's back key; in
 * full screen it leaves full screen or dismisses the video.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;

final class BackClickListener implements View.OnClickListener {
    final WidgetVideo video;

    BackClickListener(WidgetVideo video) {
        this.video = video;
    }

    public final void onClick(View v) {
        Logger.info(getClass(), "m_iv_back onClick");
        if (this.video.getFullScreenView() == null) {
            this.video.activity.onBackPressed();
        } else if (this.video.loadedFlag) {
            this.video.loadedFlag = false;
            this.video.exitFullScreen();
        } else {
            this.video.dismissVideo();
        }
    }
}
