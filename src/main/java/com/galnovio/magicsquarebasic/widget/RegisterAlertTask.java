/*
 * Shows an alert on the login widget's activity with the platform alert title and the message
 * given at construction. Its OK button is handled by RegisterAlertDismissListener.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;

final class RegisterAlertTask implements Runnable {
    final WidgetMemberLogin outer;
    private final String message;

    RegisterAlertTask(WidgetMemberLogin login, String message) {
        this.outer = login;
        this.message = message;
    }

    @Override
    public final void run() {
        (new AlertDialog.Builder(this.outer.activity)).setTitle(android.R.string.dialog_alert_title).setMessage(this.message).setPositiveButton(android.R.string.ok, new RegisterAlertDismissListener(this)).create().show();
    }
}
