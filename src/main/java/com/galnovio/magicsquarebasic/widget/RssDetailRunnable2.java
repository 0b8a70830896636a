/*
 * Opens the RSS item whose index arrives in a message's arg1, after logging the request.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;

import com.galnovio.hvFrame.logging.Logger;

final class RssDetailRunnable2 implements Runnable {
    final WidgetRssList rssList;
    private final Message message;

    RssDetailRunnable2(WidgetRssList rssList, Message msg) {
        this.rssList = rssList;
        this.message = msg;
    }

    public final void run() {
        Logger.info(getClass(), "SHOW_RSS_DETAIL");
        // arg1 is used as the list position, the same value a tap on that row would give.
        WidgetRssList.openItem(this.rssList, Integer.valueOf(this.message.arg1).intValue());
    }
}
