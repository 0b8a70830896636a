/*
 * Runnable that refreshes the event list's adapter2, then decodes the image file whose path is in
 * pathMessage.obj. It scales the image to the screen size and caches the bitmap in the adapter at
 * the position in targetMessage.arg1. Nothing happens while adapter2 is unset.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.os.Message;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

final class ListImageLoader implements Runnable {
    final WidgetEventList eventList;
    private final Message pathMessage;
    private final Message targetMessage;

    ListImageLoader(WidgetEventList eventList, Message pathMessage, Message message2) {
        this.eventList = eventList;
        this.pathMessage = pathMessage;
        this.targetMessage = message2;
    }

    public final void run() {
        Logger.info(getClass(), "ADAPTER_REFRESH");
        if (this.eventList.adapter2 != null) {
            this.eventList.adapter2.notifyDataSetChanged();
            try {
                // Unlike the album loader, this uses the screen's width and height as the decode
                // bounds rather than a widget's size.
                Bitmap decodeFile = ImageUtils.decodeFile(new File((String) this.pathMessage.obj), DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), 101);
                // Unlike the album loader, the cache key here is the integer position in arg1, not
                // a string.
                this.eventList.adapter2.cacheBitmap(this.targetMessage.arg1, decodeFile);
            } catch (FileNotFoundException e) {
                // If the file is missing, the exception is only printed and that position gets no
                // cached bitmap.
                e.printStackTrace();
            }
        }
    }
}
