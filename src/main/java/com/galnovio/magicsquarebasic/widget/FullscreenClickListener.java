/*
 * Handles the video full-screen button, which takes one of two paths. When getPlayState returns 0,
 * it packs the current position, loop setting and path into a Bundle, releases and resets the
 * inline player, and sends a "Go" request to the host activity. A DelayedBackTask then backs out
 * of the current page a second later. Otherwise it switches the existing view to full screen and
 * sets loadedFlag, so BackClickListener leaves full screen instead of dismissing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Bundle;
import android.view.View;

import com.galnovio.hvFrame.net.Request;
import com.galnovio.hvFrame.logicCore.BaseActivity;
import com.galnovio.hvFrame.logicCore.BaseMapActivity;

final class FullscreenClickListener implements View.OnClickListener {
    final WidgetVideo video;

    FullscreenClickListener(WidgetVideo video) {
        this.video = video;
    }

    public final void onClick(View v) {
        if (this.video.getPlayState() == 0) {
            Bundle bundle = new Bundle();
            if (this.video.mediaPlayer != null) {
                // The position is read before releasePlayer, since no player exists afterwards.
                bundle.putInt("curPos", this.video.mediaPlayer.getCurrentPosition());
            } else {
                // With no player yet, the new page starts from position 0.
                bundle.putInt("curPos", 0);
            }
            bundle.putInt("loop_yn", this.video.loopPlayback);
            bundle.putString("path", this.video.videoPath);
            this.video.releasePlayer();
            this.video.resetState();
            Request event = new Request("Go", bundle);
            event.setRequestCode(10003);
            if (this.video.activity instanceof BaseActivity) {
                ((BaseActivity) this.video.activity).handleAction(event);
            } else {
                ((BaseMapActivity) this.video.activity).handleAction(event);
            }
            // leave the current page shortly after the new one has been opened
            new Thread(new DelayedBackTask(this)).start();
            return;
        }
        this.video.enterFullScreen();
        this.video.loadedFlag = true;
    }
}
