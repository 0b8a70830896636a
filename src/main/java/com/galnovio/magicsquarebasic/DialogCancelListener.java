/*
 * Cancel-button listener for the network prompt; it does nothing, so closing the dialog is left to
 * the dialog's own button handling.
 */
package com.galnovio.magicsquarebasic;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final ApnDialogRunnable owner;

    DialogCancelListener(ApnDialogRunnable apnDialogRunnable) {
        this.owner = apnDialogRunnable;
    }

    public final void onClick(DialogInterface dialog, int id) {
    }
}
