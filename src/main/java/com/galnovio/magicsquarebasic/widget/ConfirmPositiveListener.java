/*
 * Runs the action chosen when the confirm dialog was built: code 1 logs out through the owning
 * WidgetTools, and any other code closes the dialog without effect.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    final ConfirmDialogTask task;
    private final int action;

    ConfirmPositiveListener(ConfirmDialogTask confirmDialogTask, int i) {
        this.task = confirmDialogTask;
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index i is ignored; only the code given at construction decides.
        switch (this.action) {
            case 1:
                WidgetTools.performLogout(this.task.tools);
                return;
            default:
                return;
        }
    }
}
