/*
 * Turns an image file path carried in a Message into the background of the audio widget's root
 * view, decoded at the widget's current width and height.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;

final class AudioCoverLoader implements Runnable {
    final WidgetAudio audio;
    private final Message message;

    AudioCoverLoader(WidgetAudio widgetAudio, Message message) {
        this.audio = widgetAudio;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.audio.rootView != null) {
            try {
                // message.obj must be a String path; a null or non-String obj, a missing file or a
                // decode failure throws and is caught below, leaving the background unchanged.
                this.audio.rootView.setBackgroundDrawable(new BitmapDrawable(ImageUtils.decodeFile(new File((String) this.message.obj), this.audio.getWidth(), this.audio.getHeight(), 100)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
