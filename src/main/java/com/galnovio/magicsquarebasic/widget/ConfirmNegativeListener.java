/*
 * Cancel handler for the confirm dialog; it performs no action of its own, so pressing Cancel only
 * closes the dialog, as AlertDialog does for any button.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ConfirmNegativeListener implements DialogInterface.OnClickListener {
    final ConfirmDialogTask task;

    ConfirmNegativeListener(ConfirmDialogTask confirmDialogTask) {
        this.task = confirmDialogTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
