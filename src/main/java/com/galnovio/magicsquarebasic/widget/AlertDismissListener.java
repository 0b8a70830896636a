/*
 * OK-button handler for the alert that PasswordAlertTask builds; any click just dismisses that
 * dialog, whatever button index arrives.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener {
    final PasswordAlertTask outer;

    AlertDismissListener(PasswordAlertTask alertTask) {
        this.outer = alertTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
