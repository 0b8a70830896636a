/*
 * Redraws the RSS list and caches a decoded image for one row. The file path comes in one
 * message's obj and the row index in another message's arg1.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;

final class RssRefreshRunnable implements Runnable {
    final WidgetRssList rssList;
    private final Message pathMessage;
    private final Message indexMessage;

    RssRefreshRunnable(WidgetRssList rssList, Message path, Message index) {
        this.rssList = rssList;
        this.pathMessage = path;
        this.indexMessage = index;
    }

    public final void run() {
        Logger.info(getClass(), "ADAPTER_REFRESH");
        this.rssList.rssAdapter.notifyDataSetChanged();
        try {
            // The image is decoded within the screen width and height. If the file is missing, the
            // error is printed and nothing is cached for that row.
            this.rssList.rssAdapter.cacheBitmap(this.indexMessage.arg1, ImageUtils.decodeFile(new File((String) this.pathMessage.obj), DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), 101));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
