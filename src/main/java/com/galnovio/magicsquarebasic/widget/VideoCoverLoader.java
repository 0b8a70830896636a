/*
 * Decodes the image whose path is in message.obj at the video widget's size and sets it as the
 * thumbnail background.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;

final class VideoCoverLoader implements Runnable {
    final WidgetVideo video;
    private final Message message;

    VideoCoverLoader(WidgetVideo widgetVideo, Message message) {
        this.video = widgetVideo;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.video.thumbView != null) {
            try {
                // A non-String or null obj, a missing file or a decode error throws and is caught,
                // leaving the thumbnail as it was.
                this.video.thumbView.setBackgroundDrawable(new BitmapDrawable(ImageUtils.decodeFile(new File((String) this.message.obj), this.video.getWidth(), this.video.getHeight(), 101)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
