/*
 * Runnable that opens the event whose index is in detailMessage.arg1.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;

import com.galnovio.hvFrame.logging.Logger;

final class RssDetailRunnable implements Runnable {
    final WidgetEventList list;
    private final Message detailMessage;

    RssDetailRunnable(WidgetEventList widgetEventList, Message message) {
        this.list = widgetEventList;
        this.detailMessage = message;
    }

    public final void run() {
        Logger.info(getClass(), "SHOW_RSS_DETAIL");
        // Boxing and then unboxing arg1 leaves the int unchanged.
        int intValue = Integer.valueOf(this.detailMessage.arg1).intValue();
        // If the events are not loaded yet, the message is dropped and nothing opens.
        if (this.list.events != null) {
            this.list.openEvent(intValue);
        }
    }
}
