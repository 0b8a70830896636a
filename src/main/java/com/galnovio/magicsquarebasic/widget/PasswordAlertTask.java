/*
 * Shows an alert on the change-password widget's activity with the platform alert title and the
 * message given at construction. Its OK button is handled by AlertDismissListener.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;

final class PasswordAlertTask implements Runnable {
    final WidgetMemberChgPasswd outer;
    private final String message;

    PasswordAlertTask(WidgetMemberChgPasswd passwd, String message) {
        this.outer = passwd;
        this.message = message;
    }

    @Override
    public final void run() {
        (new AlertDialog.Builder(this.outer.activity)).setTitle(android.R.string.dialog_alert_title).setMessage(this.message).setPositiveButton(android.R.string.ok, new AlertDismissListener(this)).create().show();
    }
}
