/*
 * Builds and shows a standard alert with OK and Cancel whose OK button carries an action code;
 * with the code fixed at 1, confirming leads to WidgetTools.performLogout through
 * ConfirmPositiveListener.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;

final class ConfirmDialogTask implements Runnable {
    final WidgetTools tools;
    private final String message;
    /**
     * Fixed at 1, the one code ConfirmPositiveListener acts on.
     */
    private final int buttonType = 1;

    ConfirmDialogTask(WidgetTools widgetTools, String str) {
        this.tools = widgetTools;
        this.message = str;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.tools.activity);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(this.message);
        builder.setPositiveButton(android.R.string.ok, new ConfirmPositiveListener(this, this.buttonType));
        builder.setNegativeButton(android.R.string.cancel, new ConfirmNegativeListener(this));
        builder.show();
    }
}
