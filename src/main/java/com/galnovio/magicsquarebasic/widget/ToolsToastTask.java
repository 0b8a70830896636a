/*
 * Shows a fixed message as a long toast on the tools widget's activity; as a Runnable it can be
 * posted to the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ToolsToastTask implements Runnable {
    final WidgetTools tools;
    private final String message;

    ToolsToastTask(WidgetTools widgetTools, String str) {
        this.tools = widgetTools;
        this.message = str;
    }

    @Override
    public final void run() {
        Toast.makeText(this.tools.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
