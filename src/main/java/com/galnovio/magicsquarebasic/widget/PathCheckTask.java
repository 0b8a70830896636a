/*
 * Downloads path to target off the UI thread. Only on success does it hand target to the callback
 * in a Message with what 111; a failed download sends nothing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.FileUtils;

final class PathCheckTask implements Runnable {
    private final String path;
    private final String target;
    private final MessageCallback handler;
    final WidgetVideo video;

    PathCheckTask(WidgetVideo video, String path, String target, MessageCallback handler) {
        this.video = video;
        this.path = path;
        this.target = target;
        this.handler = handler;
    }

    public final void run() {
        if (FileUtils.downloadFile(this.path, this.target)) {
            Message msg = new Message();
            msg.obj = this.target;
            msg.what = 111;
            // The callback is called directly on this worker thread.
            this.handler.handleMessage(msg, null);
        }
    }
}
