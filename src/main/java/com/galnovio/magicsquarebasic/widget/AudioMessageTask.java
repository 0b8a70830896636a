/*
 * Downloads a file and, only on success, reports the target path to a callback as a Message;
 * nothing is sent when the download fails.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.FileUtils;

final class AudioMessageTask implements Runnable {
    final WidgetAudio audio;
    private final String name;
    private final String path;
    private final MessageCallback callback;

    AudioMessageTask(WidgetAudio widgetAudio, String str, String str2, MessageCallback messageCallback) {
        this.audio = widgetAudio;
        this.name = str;
        this.path = str2;
        this.callback = messageCallback;
    }

    @Override
    public final void run() {
        // The Message carries the local path in obj, the form AudioCoverLoader casts back to a
        // String, and 111 in what; the second handleMessage argument is null.
        if (FileUtils.downloadFile(this.name, this.path)) {
            Message message = new Message();
            message.obj = this.path;
            message.what = 111;
            this.callback.handleMessage(message, null);
        }
    }
}
