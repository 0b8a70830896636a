/*
 * OK-button handler for the dialog built by ErrorDialogTask2; it closes the dialog and does
 * nothing else.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ErrorDialogDismissListener implements DialogInterface.OnClickListener {

    final ErrorDialogTask2 dialogTask;

    ErrorDialogDismissListener(ErrorDialogTask2 obj) {
      super();
      this.dialogTask = obj;
      return;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
}
