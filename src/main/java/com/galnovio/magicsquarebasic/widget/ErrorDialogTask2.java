/*
 * Shows a modal alert with the system alert title, the given message and a single OK button. It
 * builds a dialog on the activity, so it is meant to run on the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;

final class ErrorDialogTask2 implements Runnable {

    final WidgetMemBindMobile mobile;
    /**
     * Text shown as the dialog body.
     */
    private final String message;

    ErrorDialogTask2(WidgetMemBindMobile obj, String s) {
      super();
      this.mobile = obj;
      this.message = s;
      return;
    }

    @Override public final void run() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.mobile.activity);
      builder = builder.setTitle(android.R.string.dialog_alert_title);
      builder = builder.setMessage(this.message);
      builder = builder.setPositiveButton(android.R.string.ok, new ErrorDialogDismissListener(this));
      AlertDialog dialog = builder.create();
      dialog.show();
    }
}
