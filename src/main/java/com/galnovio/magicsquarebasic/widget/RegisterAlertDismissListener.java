/*
 * OK-button handler for the alert that RegisterAlertTask builds; any click simply dismisses that
 * dialog, whatever button index arrives.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class RegisterAlertDismissListener implements DialogInterface.OnClickListener {
    final RegisterAlertTask outer;

    RegisterAlertDismissListener(RegisterAlertTask alertTask) {
        this.outer = alertTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
