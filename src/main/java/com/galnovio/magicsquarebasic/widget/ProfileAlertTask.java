/*
 * Shows a confirm dialog with the given message, an OK button whose effect follows buttonType, and
 * a Cancel button that only closes it. It builds a dialog on the profile's activity, so it runs on
 * the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;

final class ProfileAlertTask implements Runnable {

    final WidgetMemProfile profile;
    private final int buttonType;
    private final String message;

    ProfileAlertTask(WidgetMemProfile obj, String s) {
      super();
      this.profile = obj;
      this.message = s;
      // Always 1 here: the alert asks to confirm the logout, so OK logs out.
      this.buttonType = 1;
      return;
    }

    @Override public final void run() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.profile.activity);
      builder = builder.setTitle(android.R.string.dialog_alert_title);
      builder = builder.setMessage(this.message);
      builder = builder.setPositiveButton(android.R.string.ok, new ProfileAlertPositiveListener(this, this.buttonType));
      builder = builder.setNegativeButton(android.R.string.cancel, new ProfileAlertNegativeListener(this));
      // show() creates and displays the dialog in one call.
      builder.show();
    }
}
